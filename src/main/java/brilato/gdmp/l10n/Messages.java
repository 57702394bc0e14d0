/*
 * Holds translated strings that the e4 translation service injects into handlers marked with
 * Translation; of these, the handlers shown read only wrong_file, as their error message.
 */
package brilato.gdmp.l10n;

public class Messages {

	/**
	 * Used both for I/O failures and for files missing a required key.
	 */
	public String wrong_file;
	public String command_executed;
	public String command_can_executed_result;
	public String gdmp_selected_x;
	public String expert_selected_x;
	public String expert_added_x;
	public String expert_removed_x;
	public String expert_backward_x;
	public String expert_forward_x;
	public String alternative_selected_x;
	public String alternative_added_x;
	public String alternative_removed_x;
	public String alternative_backward_x;
	public String alternative_forward_x;
	public String criterion_selected_x;
	public String criterion_added_x;
	public String criterion_removed_x;
	public String criterion_backward_x;
	public String criterion_forward_x;
	public String domain_selected_x;
	public String domain_added_x;
	public String domain_removed_x;

}
