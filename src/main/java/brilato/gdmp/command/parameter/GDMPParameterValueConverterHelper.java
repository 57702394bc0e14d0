package brilato.gdmp.command.parameter;

import brilato.domain.Domain;
import brilato.domain.service.IDomainService;
import brilato.gdmp.GDMP;
import brilato.parametervalueconverterhelper.ParameterValueConverterHelper;
import brilato.parametervalueconverterhelper.ParameterValueConverterHelperException;
import brilato.structure.Structure;
import brilato.structure.provider.IStructureProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class GDMPParameterValueConverterHelper extends ParameterValueConverterHelper {
	
	/**
	 * Separator between the type of a domain and its definition
	 */
	private static final String SEMICOLON = ";";
	
	/**
	 * Separator for the list of domains of a preference
	 */
	private static final String SEPARATOR = "separator";
	
	private static final String FIELD_DOMAINS_STRUCTURES = "domains_structures";
	
	private static final String FIELD_DOMAIN_STRUCTURE = "domain_structure";
	
	@Inject
	private IStructureProvider structureProvider;
	@Inject
	private IDomainService domainService;
	
	/**
	 * Convert a String value to an object of type GDMP
	 * @param parameterValue object represents a GDMP on String
	 * @return an object of type GDMP
	 */
	@Override
	public Object convertToObject(String parameterValue) throws ParameterValueConverterHelperException {
		GDMP result = new GDMP();
		setElements(result, parameterValue);
		return result;
	}
	
	/**
	 * Set the elements of an GDMP from its representation by String
	 * @param gdmp GDMP on which elements are to be set
	 * @param parameterValue object represents a GDMP on String
	 */
	private void setElements(GDMP gdmp, String parameterValue) throws ParameterValueConverterHelperException {
		// Field names and item tags here must match convertToString. Domains are set before
		// preferences because parsing preferences reads gdmp.getDomains().
		Map<String, String> fields = extractFieldsValue(parameterValue, new String[]{"file", "experts", "criteria", "alternatives", "domains", "structure", "preferences", FIELD_DOMAINS_STRUCTURES});
		// File
		gdmp.setFile(getString(fields, "file"));
		// Experts
		gdmp.setExperts(getList(fields, "experts", singular("experts")));
		// Alternatives
		gdmp.setAlternatives(getList(fields, "alternatives", singular("alternatives")));
		// Criteria
		gdmp.setCriteria(getList(fields, "criteria", "criterion"));
		// Structure
		gdmp.setStructure(getString(fields, "structure"));
		// Domains
		gdmp.setDomains(parseDomains(getList(fields, "domains", singular("domains"))));
		// Preferences
		gdmp.setPreferences(parsePreferences(getList(fields, "preferences", singular("preferences")), getList(fields, FIELD_DOMAINS_STRUCTURES, FIELD_DOMAIN_STRUCTURE), gdmp.getStructure(), gdmp));
	}
	
	/**
	 * Parse all domain
	 * read file domain case by case (pattern by domain) and return a list of domain
	 * @param readableDomains
	 * @return a list of domains
	 */
	private List<Domain> parseDomains(final List<String> readableDomains) {
		List<Domain> result = new ArrayList<>();
		for (String readableDomain : readableDomains) {
			// Each entry must contain ';': the text before the first one is the domain type and
			// the rest is passed to parse. For example, "t;a;b" gives type "t" and definition
			// "a;b".
			String type = readableDomain.substring(0, readableDomain.indexOf(SEMICOLON));
			Domain domain = domainService.createDomain(type);
			readableDomain = readableDomain.substring(readableDomain.indexOf(SEMICOLON) + 1);
			domain.parse(readableDomain);
			result.add(domain);
		}
		return result;
	}
	
	/**
	 * Parse all preferences
	 * read file preference case by case (pattern by domain) and return a list of preferences
	 * @param readablePreferences list of preference in their readable form (Example: [1;3])
	 * @param readableDomainsStructures list of list of domain in their readable form (Example: [one;two])
	 * @param id structure id
	 * @return a list of preferences
	 */
	private List<Structure> parsePreferences(final List<String> readablePreferences, List<String> readableDomainsStructures, String id, GDMP gdmp) {
		List<Structure> result = new ArrayList<>();
		for (int preference = 0; preference < readablePreferences.size(); preference++) {
			String readableDomains = "";
			Structure s = structureProvider.createStructure(id);
			String readablePreference = readablePreferences.get(preference);
			// The domain structures list is either empty or aligned by index with the preferences.
			// When it is empty, every preference gets "".
			if (readableDomainsStructures.size() > 0) {
				readableDomains = readableDomainsStructures.get(preference);
			}
			result.add(s.parseStructure(readablePreference, readableDomains, gdmp.getDomains()));
		}
		return result;
	}
	
	/**
	 * Convert a GDMP in a String
	 * @param parameterValue
	 * @return String represents a GDMP
	 */
	@Override
	public String convertToString(Object parameterValue) throws ParameterValueConverterHelperException {
		GDMP gdmp = (GDMP) parameterValue;
		String file = marker(gdmp.getFile(), "file");
		String experts = markList(gdmp.getExperts(), "experts", singular("experts"));
		String criteria = markList(gdmp.getCriteria(), "criteria", "criterion");
		String alternatives = markList(gdmp.getAlternatives(), "alternatives", singular("alternatives"));
		String domains = markList(readableDomains(gdmp.getDomains()), "domains", singular("domains"));
		String structure = marker(gdmp.getStructure(), "structure");
		String preferences = markList(readablePreferences(gdmp.getPreferences()), "preferences", singular("preferences"));
		// Holds one entry per preference, in the same order, so parsePreferences can pair them by
		// index.
		String domainsStructures = markList(convertToStringDomainsPreferences(gdmp.getPreferences()), FIELD_DOMAINS_STRUCTURES, FIELD_DOMAIN_STRUCTURE);
		return marker(new String[]{file, experts, criteria, alternatives, domains, structure, preferences, domainsStructures}, "gdmp");
	}
	
	/**
	 * Convert all Preference domains
	 * @param preferences
	 * @return the list of preference converted to String
	 */
	private List<String> convertToStringDomainsPreferences(List<Structure> preferences) {
		List<String> result = new ArrayList<>();
		for (Structure preference : preferences) {
			Object domain = preference.getDomain();
			// A null entry keeps positions aligned with the preferences list.
			if (domain == null) {
				result.add(null);
			} else if (domain instanceof Domain) {
				result.add(((Domain) domain).getId());
			} else if (domain instanceof Object[][]) {
				StringBuilder domains = new StringBuilder();
				for (int c=0; c<((Object[][]) domain).length; c++) {
					for (int a=0; a<((Object[][]) domain)[c].length; a++) {
						Domain d = (Domain) ((Object[][]) domain)[c][a];
						if (d != null) {
							domains.append(d.getId() + SEPARATOR);
						} else {
							domains.append(null + SEPARATOR);
						}
					}
				}
				// Removes the separator left after the last cell.
				domains = domains.delete(domains.lastIndexOf(SEPARATOR), domains.length());
				result.add(domains.toString());
			}
		}
		return result;
	}
	
	/**
	 * Convert readable domain for file
	 * @param domains
	 * @return list of domain convert readable
	 */
	private List<String> readableDomains(List<Domain> domains) {
		List<String> result = new ArrayList<>();
		// A null domain list is written as an empty list.
		if (domains != null) {
			domains.forEach(d -> result.add(d.toStringFile()));
		}
		return result;
	}
	
	/**
	 * Convert readable preferences for file
	 * @param preferences
	 * @return list of preferences convert readable
	 */
	private List<String> readablePreferences(List<Structure> preferences) {
		List<String> result = new ArrayList<>();
		// Preferences must not be null, unlike domains above.
		preferences.forEach(pr -> result.add(pr.toString()));
		return result;
	}
}
