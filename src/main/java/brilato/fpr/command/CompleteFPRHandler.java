package brilato.fpr.command;

import brilato.fpr.FPR;

import java.util.List;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;

/**
 * Completes a fuzzy preference relation by additive consistency: each missing p_ik is estimated as
 * the mean of p_ij + p_jk - 0.5 over every j where both are known, kept in [0,1]. The estimates of
 * one round are used by the next, while values can still be estimated.
 */
public class CompleteFPRHandler {

	public static final String ID = "brilato.fpr.command.complete_fpr";
	public static final String FPR_PARAMETER = "fpr";

	/**
	 * A new completed FPR, or null when no missing value can be estimated.
	 */
	@Execute
	public FPR execute(@Named(FPR_PARAMETER) FPR fpr) {
		FPR result = (FPR) new FPR().parseStructure(fpr.toString(), null, null);
		List<List<Double>> p = result.getValues();
		boolean estimated = false, round;
		do {
			Double[][] estimates = new Double[p.size()][p.size()];
			for (int i = 0; i < p.size(); i++) {
				for (int k = 0; k < p.size(); k++) {
					if (p.get(i).get(k) != null)
						continue;
					double sum = 0;
					int count = 0;
					for (int j = 0; j < p.size(); j++) {
						if (p.get(i).get(j) != null && p.get(j).get(k) != null) {
							sum += p.get(i).get(j) + p.get(j).get(k) - 0.5;
							count++;
						}
					}
					if (count > 0)
						estimates[i][k] = Math.min(1, Math.max(0, sum / count));
				}
			}
			round = false;
			for (int i = 0; i < p.size(); i++) {
				for (int k = 0; k < p.size(); k++) {
					if (estimates[i][k] != null) {
						p.get(i).set(k, estimates[i][k]);
						round = true;
					}
				}
			}
			estimated |= round;
		} while (round);
		return estimated ? result : null;
	}

	/**
	 * Can execute when a value off the diagonal is missing.
	 */
	@CanExecute
	public boolean canExecute(@Optional @Named(FPR_PARAMETER) FPR fpr) {
		if (fpr != null)
			for (int i = 0; i < fpr.getValues().size(); i++)
				for (int k = 0; k < fpr.getValues().size(); k++)
					if (i != k && fpr.getValues().get(i).get(k) == null)
						return true;
		return false;
	}
}
