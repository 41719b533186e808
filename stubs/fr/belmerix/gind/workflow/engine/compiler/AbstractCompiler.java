// Stand-in for the gind workflow engine: what a compiler of process documents is set up with.
package fr.belmerix.gind.workflow.engine.compiler;

import fr.belmerix.gind.workflow.deployer.server.AbstractDeployer;
import fr.belmerix.gind.workflow.engine.expression.ExpressionEvaluator;
import fr.belmerix.gind.workflow.engine.message.BindingInputMessageAdapter;
import fr.belmerix.gind.workflow.engine.message.BindingOutputMessageAdapter;
import fr.belmerix.gind.workflow.engine.partners.PartnerEvaluator;

public abstract class AbstractCompiler {

	protected PartnerEvaluator partnerEvaluator;

	protected ExpressionEvaluator expressionEvaluator;

	protected Class<? extends BindingInputMessageAdapter> inputMessageAdapterClass;

	protected Class<? extends BindingOutputMessageAdapter> outputMessageAdapterClass;

	/**
	 * @return the deployer of the documents this compiler takes
	 */
	public abstract AbstractDeployer getDeployer();
}
