/*
 * Checks that AdvancedHeuristic's constructor throws IllegalArgumentException for a weight array
 * of length 11.
 */
package edu.bu.pas.othello.heuristics;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

public class AdvancedHeuristicTest
{

    @Test
    public void rejectsWeightsOfTheWrongLength()
    {
        assertThrows(IllegalArgumentException.class, () -> new AdvancedHeuristic(new double[11]));
    }

}
