/*
 * Wraps a pair of BPMN expression models as the left and right sides of an assignment, turning
 * each side on request into an engine Expression whose text is built from the model's content
 * items.
 */
package fr.belmerix.gind.workflow.engine.bpmn.expression;

import fr.belmerix.gind.workflow.engine.expression.AssignementExpression;
import fr.belmerix.gind.workflow.engine.expression.Expression;

import gind.org.omg.spec.bpmn._20100524.model.GJaxbTExpression;

import java.io.Serializable;

public class BPMNAssignementExpression implements AssignementExpression {

    private GJaxbTExpression left;

    private GJaxbTExpression right;

    public BPMNAssignementExpression(GJaxbTExpression left,
            GJaxbTExpression right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public Object getLeft() {
        return new Expression(getContent(left));
    }

    @Override
    public Object getRight() {
        return new Expression(getContent(right));
    }

    /**
     * Concatenates each content item's toString() after trimming, with no separator, so items "  a
     * " and " b" give "ab"; an empty content list gives an empty result.
     */
    private String getContent(GJaxbTExpression exp) {
        String res = "";
        for (Serializable item : exp.getContent()) {
            res += item.toString().trim();
        }
        return res;
    }
}
