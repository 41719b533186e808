// Stand-in for the gind workflow engine: chooses partners at run time; the BPMN compiler hands in none.
package fr.belmerix.gind.workflow.engine.partners;

public interface PartnerEvaluator {
}
