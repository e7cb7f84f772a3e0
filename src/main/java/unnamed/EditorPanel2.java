package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * "The Bay" tab: the board in 3D. The OpenGL canvas fills the middle; below it the name of the
 * current key mode, the keys of that mode, and the choice of cut preview.
 */
public final class EditorPanel2 extends EditorPanel {

   private ViewState editor;
   private BoardView3D renderer;
   private JLabel modeLabel = new JLabel(" ");
   private JLabel messageLabel = new JLabel(" ");
   private JComboBox cutPreviewBox = new JComboBox(CutPreview.copyValues());

   public EditorPanel2(ShaperFrame2 frame) {
      super(frame);

      // The canvas takes the mouse, so the handlers the superclass registers on itself are taken
      // off.
      removeMouseListener(this);
      removeMouseMotionListener(this);

      editor = new ViewState();
      renderer = new BoardView3D(this);
      renderer.createCanvas();

      setLayout(new BorderLayout());
      add(renderer.getCanvas(), BorderLayout.CENTER);

      modeLabel.setFont(modeLabel.getFont().deriveFont(Font.BOLD));
      modeLabel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 12));
      JPanel choices = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      // The cut preview is drawn only where feature "19" is allowed.
      if (AppContext.isAllowed("19")) {
         choices.add(cutPreviewBox);
      }
      cutPreviewBox.addActionListener(new BayChoiceListener(this));

      JPanel statusPanel = new JPanel(new BorderLayout());
      statusPanel.add(modeLabel, BorderLayout.WEST);
      statusPanel.add(messageLabel, BorderLayout.CENTER);
      statusPanel.add(choices, BorderLayout.EAST);
      add(statusPanel, BorderLayout.SOUTH);
   }

   public final ViewState getEditor() {
      return editor;
   }

   public final BoardView3D getRenderer() {
      return renderer;
   }

   public final Path getScene() {
      return renderer.getActiveSection();
   }

   public final void setModeText(String text) {
      modeLabel.setText(text);
   }

   public final void setMessage(String text) {
      messageLabel.setText(text);
   }

   /**
    * Called when the tab is selected: hands the frame's board to the 3D view and gives the canvas
    * the keys.
    */
   public final void refreshBay() {
      renderer.setBoard(frame.getBoard());
      renderer.getCanvas().requestFocus();
   }

   /** A new board while the bay is showing goes to the 3D view as well. */
   @Override
   public void onActivate() {
      refreshBay();
   }

   /**
    * Called when another tab is selected; the view keeps its state for the next visit.
    */
   public final void reserved() {
   }

   /** Takes the chosen cut preview into the view settings. */
   final void applyChoices() {
      editor.cutPreview = (CutPreview) cutPreviewBox.getSelectedItem();
      editor.fireChange();
   }
}
