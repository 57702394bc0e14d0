/*
 * Keeps the current group decision problem and its selected expert, alternative, criterion and
 * domain in the application's Eclipse context, edits the problem's lists, and tells the UI about
 * each change through event-broker topics. Each add, remove and select step runs inside
 * doGroupUpdateStep, so nested selection changes made by one edit share a single pair of
 * GDMP_GROUP_UPDATES events. The groupUpdates and needEnablementUpdate flags are shared by all of
 * those steps: steps set needEnablementUpdate, and updateEnablement sends one renderer enablement
 * request once the outermost group ends. Saving and preference generation run Eclipse commands
 * through the handler service and then post update events.
 */
package brilato.gdmp.service.provider;

import static brilato.gdmp.service.events.IGDMPServiceEvents.*;

import brilato.domain.Domain;
import brilato.fpr.FPR;
import brilato.fpr.command.CompleteFPRHandler;
import brilato.gdmp.GDMP;
import brilato.gdmp.command.SaveGDMP;
import brilato.gdmp.command.parameter.GDMPParameterValueConverter;
import brilato.gdmp.l10n.Messages;
import brilato.gdmp.service.IGDMPService;
import brilato.structure.Structure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.MApplication;

public class GDMPServiceProvider implements IGDMPService
{
	/**
	 * True while a grouped step is running; nested steps check it and run inline instead of
	 * opening a second group.
	 */
	private boolean groupUpdates = false;
	/**
	 * Set by steps that change what commands could act on, and cleared by updateEnablement after
	 * it sends the enablement request.
	 */
	private boolean needEnablementUpdate = false;
	@Inject
	private ECommandService commandService;
	@Inject
	private EHandlerService handlerService;
	@Inject
	@Translation
	private Messages messages;
	@Inject
	private IEclipseContext context;
	@Inject
	private IEventBroker eventBroker;
	private Logger logger;
	/**
	 * Injected from the context under PROBLEMS and may stay null, because the injection is
	 * optional.
	 */
	private Map<String, GDMP> problems;

	@Inject
	public void instantiateLogger(ILoggerProvider loggerProvider)
	{
		logger = loggerProvider.getClassLogger(getClass());
	}

	@Inject
	public GDMPServiceProvider()
	{
	}

	/**
	 * The framework calls this again whenever PROBLEMS changes in the context, so the field
	 * follows the context value.
	 */
	@Inject
	private void setProblems(@Optional @Named(PROBLEMS) Map<String, GDMP> problems)
	{
		this.problems = problems;
	}

	/**
	 * PROBLEMS is declared modifiable first, and only then is this service's context published in
	 * the application context under CONTEXT.
	 */
	@PostConstruct
	private void setEclipseContext()
	{
		adaptContextForTracking();
		getApplicationContext().set(CONTEXT, context);
	}

	private void adaptContextForTracking()
	{
		context.declareModifiable(PROBLEMS);
		// The parameter converter keeps this context so it can resolve command parameter values
		// later.
		GDMPParameterValueConverter.setContext(context);
	}

	/**
	 * Selections are stored in the application-level context rather than this service's own
	 * context, so every part of the application reads the same values.
	 */
	private IEclipseContext getApplicationContext()
	{
		MApplication application = context.get(MApplication.class);
		return application.getContext();
	}

	@Override
	public void setSelection(GDMP selection)
	{
		// Only a change of file counts as a new selection, so selecting a problem with the same
		// file does nothing and sends no events.
		if (isNewSelection(selection))
		{
			doGroupUpdateStep(() -> {
				// Clearing the three sub-selections first keeps an old expert, alternative or
				// criterion from being paired with the new problem; each clear sends its own event
				// only if a value was set.
				setSelectedExpert(null);
				setSelectedAlternative(null);
				setSelectedCriterion(null);
				String file = selection != null ? selection.getFile() : null;
				logger.info(messages.gdmp_selected_x, file);
				getApplicationContext().set(GDMP.class, selection);
				// send delivers synchronously, so handlers see the new GDMP in the context before
				// this step returns.
				eventBroker.send(GDMP_SELECTION_UPDATED, createEventData(GDMP_SELECTION_UPDATED, FIELD_FILE, file));
				needEnablementUpdate = true;
			});
		}
	}

	/**
	 * Null and null count as unchanged, and one null against a non-null counts as changed; for two
	 * problems the file values are compared with equals, which needs a non-null file on the old
	 * selection.
	 */
	private boolean isNewSelection(GDMP newSelection)
	{
		GDMP oldSelection = getSelection();
		if (oldSelection == null && newSelection == null)
			return false;
		else if (oldSelection != null && newSelection != null)
			return !oldSelection.getFile().equals(newSelection.getFile());
		else
			return true;
	}

	/**
	 * Example: addExpert called outside any group opens a group (event "true"), its step calls
	 * setSelectedExpert, which sees groupUpdates set and runs inline, and closing the group (event
	 * "false") sends one enablement request for both changes.
	 */
	private void doGroupUpdateStep(Runnable step)
	{
		if (groupUpdates)
			step.run();
		else
		{
			groupUpdatesActive(true);
			step.run();
			groupUpdatesActive(false);
		}
	}

	/**
	 * Does nothing when the flag already has the wanted value, so repeated calls send no duplicate
	 * events.
	 */
	private void groupUpdatesActive(boolean active)
	{
		if (groupUpdates != active)
		{
			groupUpdates = active;
			eventBroker.send(GDMP_GROUP_UPDATES, createEventData(GDMP_GROUP_UPDATES, FIELD_GROUPED, Boolean.toString(groupUpdates)));
			// While opening a group this is skipped by the groupUpdates check; when closing it, a
			// pending update is flushed.
			updateEnablement();
		}
	}

	/**
	 * Every event map carries its own topic under the key "GDMP" plus one field, whose value may
	 * be null, as when a selection is cleared.
	 */
	private Map<String, Object> createEventData(String topic, String field, Object value)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("GDMP", topic);
		map.put(field, value);
		return map;
	}

	/**
	 * Enablement is only requested outside a group and only if some step marked it as needed.
	 */
	private void updateEnablement()
	{
		if (!groupUpdates && needEnablementUpdate)
		{
			eventBroker.send("org/eclipse/e4/ui/renderer/requestEnablementUpdate", "ALL");
			needEnablementUpdate = false;
		}
	}

	@Override
	public Map<String, GDMP> getProblems()
	{
		return problems;
	}

	@Override
	public GDMP getSelection()
	{
		// Returns null when no problem has been selected yet.
		return getApplicationContext().get(GDMP.class);
	}

	@Override
	public void setSelectedExpert(String expert)
	{
		// Same null-aware check as for problems but with plain string equality, so reselecting the
		// same expert sends nothing.
		if (isNewExpertSelection(expert))
		{
			doGroupUpdateStep(() -> {
				logger.info(messages.expert_selected_x, expert);
				getApplicationContext().set("SELECTED_EXPERT", expert);
				eventBroker.send(GDMP_EXPERTS_SELECTION_UPDATED, createEventData(GDMP_EXPERTS_SELECTION_UPDATED, FIELD_EXPERTS, expert));
				needEnablementUpdate = true;
			});
		}
	}

	private boolean isNewExpertSelection(String newSelection)
	{
		String oldSelection = getSelectedExpert();
		if (oldSelection == null && newSelection == null)
			return false;
		else if (oldSelection != null && newSelection != null)
			return !oldSelection.equals(newSelection);
		else
			return true;
	}

	@Override
	public String getSelectedExpert()
	{
		return (String) getApplicationContext().get("SELECTED_EXPERT");
	}

	@Override
	public boolean addExpert(String expert)
	{
		// checkCanAdd receives the possibly null selection and the list name, and decides whether
		// the add may go ahead; when it refuses, nothing changes and false is returned.
		GDMP gdmp = getSelection();
		if (GDMP.checkCanAdd(gdmp, "experts", expert))
		{
			doGroupUpdateStep(() -> {
				logger.info(messages.expert_added_x, expert);
				gdmp.addExpert(expert);
				eventBroker.send(GDMP_EXPERTS_UPDATED, createEventData(GDMP_EXPERTS_UPDATED, FIELD_EXPERTS, expert));
				// Selecting the new expert inside the same step folds its selection event into
				// this group.
				setSelectedExpert(expert);
				needEnablementUpdate = true;
			});
			return true;
		}
		else
			return false;
	}

	@Override
	public boolean removeExpert(String expert)
	{
		GDMP gdmp = getSelection();
		if (GDMP.checkCanRemove(gdmp, "experts", expert))
		{
			doGroupUpdateStep(() -> {
				logger.info(messages.expert_removed_x, expert);
				gdmp.removeExpert(expert);
				eventBroker.send(GDMP_EXPERTS_UPDATED, createEventData(GDMP_EXPERTS_UPDATED, FIELD_EXPERTS, expert));
				// The expert selection is cleared whatever expert was selected before.
				setSelectedExpert(null);
				needEnablementUpdate = true;
			});
			return true;
		}
		else
			return false;
	}

	@Override
	public boolean backwardExpert(String expert)
	{
		GDMP gdmp = getSelection();
		if (GDMP.checkCanBackward(gdmp, "experts", expert))
		{
			doGroupUpdateStep(() -> {
				logger.info(messages.expert_backward_x, expert);
				gdmp.backwardExpert(expert);
				// Reordering uses post, so listeners get the update asynchronously, and it leaves
				// the selection and enablement flag as they are.
				eventBroker.post(GDMP_EXPERTS_UPDATED, createEventData(GDMP_EXPERTS_UPDATED, FIELD_EXPERTS, expert));
			});
			return true;
		}
		else
			return false;
	}

	@Override
	public boolean forwardExpert(String expert)
	{
		GDMP gdmp = getSelection();
		if (GDMP.checkCanForward(gdmp, "experts", expert))
		{
			doGroupUpdateStep(() -> {
				logger.info(messages.expert_forward_x, expert);
				gdmp.forwardExpert(expert);
				eventBroker.post(GDMP_EXPERTS_UPDATED, createEventData(GDMP_EXPERTS_UPDATED, FIELD_EXPERTS, expert));
			});
			return true;
		}
		else
			return false;
	}

	@Override
	public void setSelectedAlternative(String alternative)
	{
		// Like the expert selection, an unchanged value, including null replacing null, is
		// ignored.
		if (isNewAlternativeSelection(alternative))
		{
			doGroupUpdateStep(() -> {
				logger.info(messages.alternative_selected_x, alternative);
				getApplicationContext().set("SELECTED_ALTERNATIVE", alternative);
				eventBroker.send(GDMP_ALTERNATIVES_SELECTION_UPDATED, createEventData(GDMP_ALTERNATIVES_SELECTION_UPDATED, FIELD_ALTERNATIVES, alternative));
				needEnablementUpdate = true;
			});
		}

	}

	/**
	 * Plain string equality; null handling matches the other selection checks.
	 */
	private boolean isNewAlternativeSelection(String newSelection)
	{
		String oldSelection = getSelectedAlternative();
		if (oldSelection == null && newSelection == null)
			return false;
		else if (oldSelection != null && newSelection != null)
			return !oldSelection.equals(newSelection);
		else
			return true;
	}

	@Override
	public String getSelectedAlternative()
	{
		return (String) getApplicationContext().get("SELECTED_ALTERNATIVE");
	}

	@Override
	public String getSelectedCriterion()
	{
		return (String) getApplicationContext().get("SELECTED_CRITERION");
	}

	/**
	 * Returns null until a domain has been selected.
	 */
	@Override
	public Domain getSelectedDomain()
	{
		return (Domain) getApplicationContext().get("SELECTED_DOMAIN");
	}

	@Override
	public void setSelectedCriterion(String criterion)
	{
		if (isNewCriterionSelection(criterion))
		{
			doGroupUpdateStep(() -> {
				logger.info(messages.criterion_selected_x, criterion);
				getApplicationContext().set("SELECTED_CRITERION", criterion);
				eventBroker.send(GDMP_CRITERIA_SELECTION_UPDATED, createEventData(GDMP_CRITERIA_SELECTION_UPDATED, FIELD_CRITERIA, criterion));
				needEnablementUpdate = true;
			});
		}
	}

	private boolean isNewCriterionSelection(String newSelection)
	{
		String oldSelection = getSelectedCriterion();
		if (oldSelection == null && newSelection == null)
			return false;
		else if (oldSelection != null && newSelection != null)
			return !oldSelection.equals(newSelection);
		else
			return true;
	}

	@Override
	public void setSelectedDomain(Domain domain)
	{
		if(isNewDomainSelection(domain))
		{
			doGroupUpdateStep(() -> {
				logger.info(messages.domain_selected_x, domain);
				getApplicationContext().set("SELECTED_DOMAIN", domain);
				eventBroker.send(GDMP_DOMAINS_SELECTION_UPDATED, createEventData(GDMP_DOMAINS_SELECTION_UPDATED, FIELD_DOMAINS, domain));
				needEnablementUpdate = true;
			});
		}
	}

	/**
	 * Domains are compared with Domain.equals, so what counts as a new selection depends on that
	 * method.
	 */
	private boolean isNewDomainSelection(Domain newSelection) {
		Domain oldSelection = getSelectedDomain();
		if (oldSelection == null && newSelection == null)
			return false;
		else if (oldSelection != null && newSelection != null)
			return !oldSelection.equals(newSelection);
		else
			return true;
	}

	@Override
	public boolean addAlternative(String alternative)
	{
		GDMP gdmp = getSelection();
		if (GDMP.checkCanAdd(gdmp, "alternatives", alternative))
		{
			doGroupUpdateStep(() -> {
				logger.info(messages.alternative_added_x, alternative);
				gdmp.addAlternative(alternative);
				eventBroker.send(GDMP_ALTERNATIVES_UPDATED, createEventData(GDMP_ALTERNATIVES_UPDATED, FIELD_ALTERNATIVES, alternative));
				// The added alternative becomes the selected one within the same group.
				setSelectedAlternative(alternative);
				needEnablementUpdate = true;
			});
			return true;
		}
		else
			return false;
	}

	@Override
	public boolean addCriterion(String criterion)
	{
		GDMP gdmp = getSelection();
		if (GDMP.checkCanAdd(gdmp, "criteria", criterion))
		{
			doGroupUpdateStep(() -> {
				logger.info(messages.criterion_added_x, criterion);
				gdmp.addCriterion(criterion);
				eventBroker.send(GDMP_CRITERIA_UPDATED, createEventData(GDMP_CRITERIA_UPDATED, FIELD_CRITERIA, criterion));
				setSelectedCriterion(criterion);
				needEnablementUpdate = true;
			});
			return true;
		}
		else
			return false;
	}

	/**
	 * Unlike experts, alternatives and criteria, adding a domain leaves the selected domain
	 * unchanged.
	 */
	@Override
	public boolean addDomain(Domain domain)
	{
		GDMP gdmp = getSelection();
		if(GDMP.checkCanAdd(gdmp, "domains", domain))
		{
			doGroupUpdateStep(() -> {
				logger.info(messages.domain_added_x, domain);
				gdmp.addDomain(domain);
				eventBroker.send(GDMP_DOMAINS_UPDATED, createEventData(GDMP_DOMAINS_UPDATED, FIELD_DOMAINS, domain));
				needEnablementUpdate = true;
			});
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public boolean removeAlternative(String alternative)
	{
		GDMP gdmp = getSelection();
		if (GDMP.checkCanRemove(gdmp, "alternatives", alternative))
		{
			doGroupUpdateStep(() -> {
				logger.info(messages.alternative_removed_x, alternative);
				gdmp.removeAlternative(alternative);
				eventBroker.send(GDMP_ALTERNATIVES_UPDATED, createEventData(GDMP_ALTERNATIVES_UPDATED, FIELD_ALTERNATIVES, alternative));
				// The alternative selection is cleared whatever alternative was selected before.
				setSelectedAlternative(null);
				needEnablementUpdate = true;
			});
			return true;
		}
		else
			return false;
	}

	@Override
	public boolean removeCriterion(String criterion)
	{
		GDMP gdmp = getSelection();
		if (GDMP.checkCanRemove(gdmp, "criteria", criterion))
		{
			doGroupUpdateStep(() -> {
				logger.info(messages.criterion_removed_x, criterion);
				gdmp.removeCriterion(criterion);
				eventBroker.send(GDMP_CRITERIA_UPDATED, createEventData(GDMP_CRITERIA_UPDATED, FIELD_CRITERIA, criterion));
				// The criterion selection is cleared whatever criterion was selected before.
				setSelectedCriterion(null);
				needEnablementUpdate = true;
			});
			return true;
		}
		else
			return false;
	}

	/**
	 * Removing a domain leaves the selected domain unchanged.
	 */
	@Override
	public boolean removeDomain(Domain domain) {
		GDMP gdmp = getSelection();
		if (GDMP.checkCanRemove(gdmp, "domains", domain))
		{
			doGroupUpdateStep(() -> {
				logger.info(messages.domain_removed_x, domain);
				gdmp.removeDomain(domain);
				eventBroker.send(GDMP_DOMAINS_UPDATED, createEventData(GDMP_DOMAINS_UPDATED, FIELD_DOMAINS, domain));
				needEnablementUpdate = true;
			});
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Runs directly, outside doGroupUpdateStep, so no GDMP_GROUP_UPDATES events are sent and no
	 * enablement update is flagged.
	 */
	@Override
	public boolean backwardAlternative(String alternative)
	{
		GDMP gdmp = getSelection();
		if (GDMP.checkCanBackward(gdmp, "alternatives", alternative))
		{
			logger.info(messages.alternative_backward_x, alternative);
			gdmp.backwardAlternative(alternative);
			eventBroker.post(GDMP_ALTERNATIVES_UPDATED, createEventData(GDMP_ALTERNATIVES_UPDATED, FIELD_ALTERNATIVES, alternative));
			return true;
		}
		else
			return false;
	}

	/**
	 * Same as backwardAlternative but on the criteria list, and likewise outside any group.
	 */
	@Override
	public boolean backwardCriterion(String criterion)
	{
		GDMP gdmp = getSelection();
		if (GDMP.checkCanBackward(gdmp, "criteria", criterion))
		{
			logger.info(messages.criterion_backward_x, criterion);
			gdmp.backwardCriterion(criterion);
			eventBroker.post(GDMP_CRITERIA_UPDATED, createEventData(GDMP_CRITERIA_UPDATED, FIELD_CRITERIA, criterion));
			return true;
		}
		else
			return false;
	}

	/**
	 * Moves the alternative forward and posts the update asynchronously, outside any group.
	 */
	@Override
	public boolean forwardAlternative(String alternative)
	{
		GDMP gdmp = getSelection();
		if (GDMP.checkCanForward(gdmp, "alternatives", alternative))
		{
			logger.info(messages.alternative_forward_x, alternative);
			gdmp.forwardAlternative(alternative);
			eventBroker.post(GDMP_ALTERNATIVES_UPDATED, createEventData(GDMP_ALTERNATIVES_UPDATED, FIELD_ALTERNATIVES, alternative));
			return true;
		}
		else
			return false;
	}

	/**
	 * Moves the criterion forward and posts the update asynchronously, outside any group.
	 */
	@Override
	public boolean forwardCriterion(String criterion)
	{
		GDMP gdmp = getSelection();
		if (GDMP.checkCanForward(gdmp, "criteria", criterion))
		{
			logger.info(messages.criterion_forward_x, criterion);
			gdmp.forwardCriterion(criterion);
			eventBroker.post(GDMP_CRITERIA_UPDATED, createEventData(GDMP_CRITERIA_UPDATED, FIELD_CRITERIA, criterion));
			return true;
		}
		else
			return false;
	}

	@Override
	public void setDomainPreference(Domain domain, Structure structure, int row, int col) {
		// The row, column and domain travel to the structure as one Object array in that order.
		structure.setDomain(new Object[]{row, col, domain});
		// The event carries the file of the current selection, so a problem must be selected when
		// this is called.
		eventBroker.post(GDMP_UPDATED, createEventData(GDMP_UPDATED, FIELD_FILE, getSelection().getFile()));
	}

	@Override
	public boolean save(GDMP gdmp)
	{
		if (GDMP.checkCanSave(gdmp))
		{
			// The SaveGDMP command handler runs first, getting the problem as its "gdmp"
			// parameter, and only then is the model's own save called.
			executeSaveCommand(gdmp);
			gdmp.save();
			eventBroker.post(GDMP_UPDATED, createEventData(GDMP_UPDATED, FIELD_FILE, gdmp.getFile()));
			// Requested directly, whatever the group state, so save-dependent commands update even
			// outside a grouped step.
			eventBroker.send("org/eclipse/e4/ui/renderer/requestEnablementUpdate", "ALL");
			return true;
		}
		else
			return false;
	}

	private void executeSaveCommand(GDMP gdmp)
	{
		ParameterizedCommand command = createSaveCommand(gdmp);
		handlerService.executeHandler(command);
	}

	private ParameterizedCommand createSaveCommand(GDMP gdmp)
	{
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("gdmp", gdmp);
		return commandService.createCommand(SaveGDMP.ID, parameters);
	}

	@Override
	public boolean saveAll(List<GDMP> gdmps)
	{
		boolean result = true;
		for (GDMP gdmp : gdmps)
		{
			// The non-short-circuit &= saves every problem even after a failure; the result is
			// true only if all saves succeed, and true for an empty list.
			result &= save(gdmp);
		}
		return result;
	}

	/**
	 * Sends the preferences-updated event only when the expert belongs to the problem; otherwise
	 * nothing is sent and false is returned.
	 */
	@Override
	public boolean notifyModifyExpertPreferences(GDMP gdmp, String expert)
	{
		if (gdmpContainsExpert(gdmp, expert))
		{
			eventBroker.post(GDMP_PREFERENCES_UPDATED, createEventData(GDMP_PREFERENCES_UPDATED, FIELD_PREFERENCES, expert));
			eventBroker.send("org/eclipse/e4/ui/renderer/requestEnablementUpdate", "ALL");
			return true;
		}
		else
			return false;
	}

	@Override
	public boolean generateRandomStructure(GDMP gdmp, String expert, String criterion)
	{
		if (gdmpContainsExpert(gdmp, expert) && gdmpContainsCriterion(gdmp, criterion))
		{
			// The preference structure supplies the parameter and command ids used to build the
			// generating command.
			String[] commandString = gdmp.getPreference(expert, criterion).getRandomKeys();
			// The number of alternatives is the only parameter passed to the generator.
			Structure st = executeGenerateRandomStructureCommand(gdmp.getAlternatives().size(),
					commandString);
			// fall back to the structure's own generator when the command fails
			if (st == null)
				st = gdmp.getPreference(expert, criterion).random(
						gdmp.getAlternatives().size());
			// The generated structure replaces the stored preference for this expert and criterion
			// before listeners are told.
			gdmp.setExpertPreferences(expert, criterion, st);
			eventBroker.post(GDMP_PREFERENCES_UPDATED, createEventData(GDMP_PREFERENCES_UPDATED, FIELD_PREFERENCES, expert));
			eventBroker.send("org/eclipse/e4/ui/renderer/requestEnablementUpdate", "ALL");
			return true;
		}
		else
			return false;
	}

	/**
	 * Null or empty names are rejected before the problem's expert list is searched.
	 */
	private boolean gdmpContainsExpert(GDMP gdmp, String expert)
	{
		if (gdmp != null && expert != null && !expert.isEmpty())
			return gdmp.getExperts().contains(expert);
		else
			return false;
	}

	/**
	 * Null or empty names are rejected before the problem's criteria list is searched.
	 */
	private boolean gdmpContainsCriterion(GDMP gdmp, String criterion)
	{
		if (gdmp != null && criterion != null && !criterion.isEmpty())
			return gdmp.getCriteria().contains(criterion);
		else
			return false;
	}

	private Structure executeGenerateRandomStructureCommand(int numberOfAlternatives, String[] commandString)
	{
		ParameterizedCommand command = createGenerateRandomFPRCommand(numberOfAlternatives, commandString);
		try
		{
			return (Structure) handlerService.executeHandler(command);
		}
		catch (Exception e)
		{
			// Any exception from the handler becomes null, which sends the caller to its fallback
			// generator.
			return null;
		}
	}

	// commandString holds the parameter id followed by the command id
	private ParameterizedCommand createGenerateRandomFPRCommand(int numberOfAlternatives, String[] commandString)
	{
		Map<String, Object> parameters = new HashMap<>();
		parameters.put(commandString[0], numberOfAlternatives);
		return commandService.createCommand(commandString[1], parameters);
	}

	@Override
	public boolean completeFPR(GDMP gdmp, String expert, String criterion)
	{
		if (gdmpContainsExpert(gdmp, expert) && gdmpContainsCriterion(gdmp, criterion))
		{
			// preferences are stored per expert, one entry for each criterion
			int pos = gdmp.getCriteria().size() * gdmp.getExperts().indexOf(expert) 
					+ gdmp.getCriteria().indexOf(criterion);
			// Example: with 3 criteria, expert index 1 and criterion index 2, pos is 3 * 1 + 2 =
			// 5.
			Structure st = gdmp.getPreferences().get(pos);
			st = executeCompleteFPRCommand(st);
			// A null result from the completion command leaves the stored preference as it was and
			// returns false.
			if (st != null)
			{
				gdmp.setExpertPreferences(expert, criterion, st);
				eventBroker.post(GDMP_PREFERENCES_UPDATED, createEventData(GDMP_PREFERENCES_UPDATED, FIELD_PREFERENCES, expert));
				gdmp.setExpertPreferences(expert, criterion, st);
				eventBroker.post(GDMP_PREFERENCES_UPDATED, createEventData(GDMP_PREFERENCES_UPDATED, FIELD_PREFERENCES, expert));
				eventBroker.send("org/eclipse/e4/ui/renderer/requestEnablementUpdate", "ALL");
				return true;
			} 
		} 
		return false;
	}
	
	/**
	 * The handler's result is cast to FPR, so the completion handler is expected to return that
	 * type or null.
	 */
	private Structure executeCompleteFPRCommand(Structure pr)
	{
		ParameterizedCommand command = createCompleteFPRCommand(pr);
		return (FPR) handlerService.executeHandler(command);
	}

	/**
	 * The structure is passed to the completion handler under the parameter name "fpr".
	 */
	private ParameterizedCommand createCompleteFPRCommand(Structure fpr)
	{
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("fpr", fpr);
		return commandService.createCommand(CompleteFPRHandler.ID, parameters);
	}

}
