/*
 * Maps a structure id to a new empty FPR or decision matrix; any other id, or null, gives null.
 */
package brilato.structure.provider;

import brilato.decisionmatrix.DecisionMatrix;
import brilato.fpr.FPR;
import brilato.structure.Structure;

public class StructureProvider implements IStructureProvider {

	@Override
	public Structure createStructure(String id) {
		if (FPR.ID.equals(id))
			return new FPR();
		else if (DecisionMatrix.ID.equals(id))
			return new DecisionMatrix();
		return null;
	}
}
