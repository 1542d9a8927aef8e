/*
 * Runs a full game through Main.main with standard output captured, then checks the printed first
 * move and the closing score and result lines.
 */
package edu.bu.pas.othello;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class MainTest
{

    @Test
    public void playsAWholeGameToAResult() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            Main.main(new String[] {"MediumAgent", "InsaneAgent", "100"});
        } finally {
            // Restoring in finally keeps later tests printing to the real stdout even if the game
            // throws.
            System.setOut(stdout);
        }
        String printed = out.toString();
        assertTrue(printed.contains("Turn 0: BLACK plays"), printed);
        assertTrue(printed.matches("(?s).*BLACK: \\d+ discs, WHITE: \\d+ discs\nResult: (BLACK wins|WHITE wins|draw).*"), printed);
    }

}
