/*
 * Reads the shaper, rider and model text from the frame's current fields when OK is pressed and
 * applies them to the board with a reload.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveBoardInfoAction implements ActionListener
{
    private BoardEntry board;
    private BoardManagerFrame owner;

    SaveBoardInfoAction(final BoardManagerFrame owner, final BoardEntry board)
    {
        this.owner = owner;
        this.board = board;
    }

    public final void actionPerformed(final ActionEvent event)
    {
        final String shaper = owner.shaperField.getText();
        final String rider = owner.riderField.getText();
        final String model = owner.modelField.getText();

        final StringTriple triple = new StringTriple(shaper, rider, model);

        // true makes applyBoardInfo show the wait cursor and reload the table after this single
        // update.
        owner.applyBoardInfo(board, triple, true);
    }
}
