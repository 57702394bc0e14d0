/*
 * Holds the problem's lists and a flat list of preference structures, one block per expert and one
 * entry per criterion within a block. Every add, remove and move of an expert, criterion or
 * alternative updates both the lists and that flat list, so index arithmetic stays valid. The text
 * form links parse, toString, copy and the saved snapshot that checkCanSave compares against. The
 * checkCan methods are the guards that make the add, remove and move calls valid.
 */
package brilato.gdmp;

import brilato.domain.Domain;
import brilato.gdmp.addon.E4DIAddon;
import brilato.gdmp.command.parameter.GDMPParameterValueConverter;
import brilato.gdmp.command.parameter.GDMPParameterValueConverterHelper;
import brilato.parametervalueconverterhelper.ParameterValueConverterHelperException;
import brilato.structure.Structure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ParameterValueConversionException;

/**
 * A group decision-making problem: experts, alternatives, criteria, domains and one preference
 * structure per expert and criterion, stored at criteria.size() * expertIndex + criterionIndex.
 */
public class GDMP {

	private String file;
	private List<String> experts = new ArrayList<>();
	private List<String> alternatives = new ArrayList<>();
	private List<String> criteria = new ArrayList<>();
	private List<Domain> domains = new ArrayList<>();
	private String structure;
	/**
	 * Index = criteria.size() * expert + criterion: with 3 criteria, expert 1 and criterion 2 sit
	 * at 5.
	 */
	private List<Structure> preferences = new ArrayList<>();
	/**
	 * The text form at the last save, null if never saved.
	 */
	private String saved;

	/**
	 * Reads a problem from the text form that toString writes, through the parameter converter
	 * whose context the service has set.
	 */
	public static GDMP parse(String text) {
		try {
			return (GDMP) new GDMPParameterValueConverter().convertToObject(text);
		} catch (ParameterValueConversionException e) {
			// Conversion failures are rethrown unchecked with the same message.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	@Override
	public String toString() {
		try {
			return new GDMPParameterValueConverterHelper().convertToString(this);
		} catch (ParameterValueConverterHelperException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public GDMP copy() {
		// Made by writing out the text form and reading it back, so the copy holds only what that
		// form keeps.
		return parse(toString());
	}

	public void save() {
		saved = toString();
	}

	/**
	 * The list of elements named by the field: experts, alternatives, criteria or domains.
	 */
	private List<?> getList(String field) {
		switch (field) {
		case "experts":
			return experts;
		case "alternatives":
			return alternatives;
		case "criteria":
			return criteria;
		case "domains":
			return domains;
		default:
			throw new IllegalArgumentException(field);
		}
	}

	public static boolean checkCanAdd(GDMP gdmp, String field, Object element) {
		// Rejects null, the empty string and duplicates; domains are duplicates when their ids are
		// equal.
		return gdmp != null && element != null && !"".equals(element) && !gdmp.getList(field).contains(element);
	}

	public static boolean checkCanRemove(GDMP gdmp, String field, Object element) {
		return gdmp != null && element != null && gdmp.getList(field).contains(element);
	}

	public static boolean checkCanBackward(GDMP gdmp, String field, Object element) {
		// backward needs a predecessor, and forward needs a successor.
		return checkCanRemove(gdmp, field, element) && gdmp.getList(field).indexOf(element) > 0;
	}

	public static boolean checkCanForward(GDMP gdmp, String field, Object element) {
		return checkCanRemove(gdmp, field, element) && gdmp.getList(field).indexOf(element) < gdmp.getList(field).size() - 1;
	}

	public static boolean checkCanSave(GDMP gdmp) {
		// A problem with a file that has never been saved counts as changed.
		return gdmp != null && gdmp.file != null && !gdmp.toString().equals(gdmp.saved);
	}

	public Structure getPreference(String expert, String criterion) {
		return preferences.get(criteria.size() * experts.indexOf(expert) + criteria.indexOf(criterion));
	}

	public void setExpertPreferences(String expert, String criterion, Structure preference) {
		preferences.set(criteria.size() * experts.indexOf(expert) + criteria.indexOf(criterion), preference);
	}

	/**
	 * An empty preference that matches the alternatives and criteria of the problem.
	 */
	private Structure createPreference() {
		// A structure of this problem's type, from the add-on's structure provider, then sized to
		// the current alternatives and criteria.
		Structure preference = E4DIAddon.structureProvider.createStructure(structure);
		for (int a = 0; a < alternatives.size(); a++)
			preference.addAlternative(a);
		for (int c = 0; c < criteria.size(); c++)
			preference.addCriterion(c);
		return preference;
	}

	public void addExpert(String expert) {
		experts.add(expert);
		// The new expert's block goes at the end, one preference per criterion.
		for (int c = 0; c < criteria.size(); c++)
			preferences.add(createPreference());
	}

	public void removeExpert(String expert) {
		int index = experts.indexOf(expert);
		// The block is found with the index taken before the expert is removed.
		preferences.subList(criteria.size() * index, criteria.size() * (index + 1)).clear();
		experts.remove(index);
	}

	public void backwardExpert(String expert) {
		// Moving backward swaps with the previous expert; checkCanBackward keeps the index at 1 or
		// more.
		swapExperts(experts.indexOf(expert) - 1);
	}

	public void forwardExpert(String expert) {
		swapExperts(experts.indexOf(expert));
	}

	/**
	 * Swaps the expert at the index with the next one, with their preferences.
	 */
	private void swapExperts(int index) {
		Collections.swap(experts, index, index + 1);
		// With 2 criteria and index 0, [a0, a1, b0, b1] loses its first block, becomes [b0, b1],
		// and the moved block is inserted at 2, giving [b0, b1, a0, a1].
		List<Structure> moved = new ArrayList<>(preferences.subList(criteria.size() * index, criteria.size() * (index + 1)));
		preferences.subList(criteria.size() * index, criteria.size() * (index + 1)).clear();
		preferences.addAll(criteria.size() * (index + 1), moved);
	}

	public void addCriterion(String criterion) {
		int size = criteria.size();
		criteria.add(criterion);
		// Existing structures get the new criterion first; the structures made below already have
		// it, since criteria was extended first.
		for (Structure preference : preferences)
			preference.addCriterion(size);
		// Going from the last expert back, inserting after each old block does not shift earlier
		// blocks: 2 experts with 2 criteria give [e0c0, e0c1, new, e1c0, e1c1, new].
		for (int e = experts.size() - 1; e >= 0; e--)
			preferences.add(size * e + size, createPreference());
	}

	public void removeCriterion(String criterion) {
		int index = criteria.indexOf(criterion);
		// Uses the old criteria count, so the list is shrunk only after these removals; going
		// backward keeps earlier positions valid.
		for (int e = experts.size() - 1; e >= 0; e--)
			preferences.remove(criteria.size() * e + index);
		criteria.remove(index);
		for (Structure preference : preferences)
			preference.removeCriterion(index);
	}

	public void backwardCriterion(String criterion) {
		swapCriteria(criteria.indexOf(criterion) - 1);
	}

	public void forwardCriterion(String criterion) {
		swapCriteria(criteria.indexOf(criterion));
	}

	/**
	 * Swaps the criterion at the index with the next one, in every expert's preferences too.
	 */
	private void swapCriteria(int index) {
		Collections.swap(criteria, index, index + 1);
		// The count is unchanged by the swap, so each expert's two entries sit at the same block
		// offsets.
		for (int e = 0; e < experts.size(); e++)
			Collections.swap(preferences, criteria.size() * e + index, criteria.size() * e + index + 1);
		for (Structure preference : preferences)
			preference.swapCriteria(index, index + 1);
	}

	public void addAlternative(String alternative) {
		alternatives.add(alternative);
		// Each structure gets the new alternative as its last column.
		for (Structure preference : preferences)
			preference.addAlternative(alternatives.size() - 1);
	}

	public void removeAlternative(String alternative) {
		int index = alternatives.indexOf(alternative);
		alternatives.remove(index);
		for (Structure preference : preferences)
			preference.removeAlternative(index);
	}

	public void backwardAlternative(String alternative) {
		swapAlternatives(alternatives.indexOf(alternative) - 1);
	}

	public void forwardAlternative(String alternative) {
		swapAlternatives(alternatives.indexOf(alternative));
	}

	private void swapAlternatives(int index) {
		Collections.swap(alternatives, index, index + 1);
		for (Structure preference : preferences)
			preference.swapAlternatives(index, index + 1);
	}

	public void addDomain(Domain domain) {
		domains.add(domain);
	}

	public void removeDomain(Domain domain) {
		domains.remove(domain);
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public List<String> getExperts() {
		return experts;
	}

	public void setExperts(List<String> experts) {
		this.experts = experts;
	}

	public List<String> getAlternatives() {
		return alternatives;
	}

	public void setAlternatives(List<String> alternatives) {
		this.alternatives = alternatives;
	}

	public List<String> getCriteria() {
		return criteria;
	}

	public void setCriteria(List<String> criteria) {
		this.criteria = criteria;
	}

	public List<Domain> getDomains() {
		return domains;
	}

	public void setDomains(List<Domain> domains) {
		this.domains = domains;
	}

	public String getStructure() {
		return structure;
	}

	public void setStructure(String structure) {
		this.structure = structure;
	}

	public List<Structure> getPreferences() {
		return preferences;
	}

	public void setPreferences(List<Structure> preferences) {
		this.preferences = preferences;
	}
}
