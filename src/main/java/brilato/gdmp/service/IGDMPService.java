/*
 * Declares the contract for a service that holds several GDMP problems keyed by string, tracks one
 * selected problem and, within it, a selected expert, alternative, criterion and domain, and edits
 * and saves those problems. Calls that add, remove or move an item by name report their outcome as
 * a boolean.
 */
package brilato.gdmp.service;

import brilato.domain.Domain;
import brilato.gdmp.GDMP;
import brilato.structure.Structure;

import java.util.List;
import java.util.Map;

public interface IGDMPService {
	public static final String CONTEXT = "gdmp.service.context";
	
	public static final String PROBLEMS = "gdmp.service.problems";
	
	/**
	 * Keys are strings, so each key names at most one problem.
	 */
	public Map<String, GDMP> getProblems();
	
	public void setSelection(GDMP gdmp);

	public GDMP getSelection();

	public void setSelectedExpert(String name);

	public String getSelectedExpert();

	public boolean addExpert(String name);

	public boolean removeExpert(String name);
	
	public boolean backwardExpert(String name);
	
	public boolean forwardExpert(String name);

	public void setSelectedAlternative(String name);

	public void setSelectedCriterion(String name);

	public void setSelectedDomain(Domain domain);


	public void setDomainPreference(Domain selectedDomain,Structure structure, int i, int j);
	
	public Domain getSelectedDomain();

	public String getSelectedAlternative();

	public String getSelectedCriterion();

	public boolean addAlternative(String name);

	public boolean addCriterion(String name);

	public boolean addDomain(Domain domain);

	public boolean removeAlternative(String name);

	public boolean removeCriterion(String name);

	public boolean removeDomain(Domain domain);

	public boolean backwardAlternative(String name);

	public boolean backwardCriterion(String name);

	public boolean forwardAlternative(String name);

	public boolean forwardCriterion(String name);

	public boolean save(GDMP gdmp);

	public boolean saveAll(List<GDMP> gdmps);

	/**
	 * Unlike the selection setters, these three calls take the problem and an expert name (two of
	 * them also a criterion), so the caller names the target rather than relying on the selection.
	 */
	public boolean notifyModifyExpertPreferences(GDMP selection, String expert);

	public boolean generateRandomStructure(GDMP gdmp, String expert, String criterion);

	public boolean completeFPR(GDMP gdmp, String expert, String criterion);

}
