package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * File > Export > STL: writes the board surface as a binary STL triangle mesh. The mesh is made of
 * the same sections the bay draws its solid board from, joined ring to ring, with a flat cap at
 * each end, so it is closed.
 */
public final class ExportStlAction implements ActionListener {
   private ShaperFrame2 frame;

   public ExportStlAction(ShaperFrame2 frame) {
      this.frame = frame;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      HullModel board = frame.getBoard();
      if (board == null) {
         frame.showWarning("You need to have a board open.");
         return;
      }
      // The start folder is the one the other part exports use.
      String directory = frame.getPreferences().get("partsDir", null);
      final JFileChooser fileChooser;
      if (directory != null) {
         fileChooser = new JFileChooser(directory);
      }
      else {
         fileChooser = new JFileChooser();
      }
      fileChooser.addChoosableFileFilter(new ExtensionFileFilter("STL Files (*.stl)", "stl"));
      if (fileChooser.showDialog(frame, "Export") != JFileChooser.APPROVE_OPTION) {
         return;
      }
      File file = fileChooser.getSelectedFile();
      if (file.getParent() != null) {
         frame.getPreferences().put("partsDir", file.getParent());
      }
      if (!"stl".equals(ExtensionFileFilter.getExtension(file))) {
         file = new File(file.getPath() + ".stl");
      }
      if (file.exists()) {
         int n = JOptionPane.showConfirmDialog(frame, "The file already exists. Overwrite?",
               "File Exists", JOptionPane.YES_NO_OPTION);
         if (n != JOptionPane.YES_OPTION) {
            return;
         }
      }
      try {
         writeStl(board, file);
         frame.showMessage("File Saved");
      }
      catch (IOException ex) {
         AppContext.log.warning("IO error in saving: " + ex.getMessage());
         frame.showWarning("File Not Saved. " + ex.getMessage());
      }
   }

   /** Writes the board surface to the file as a binary STL solid. */
   public static void writeStl(final HullModel board, final File file) throws IOException {
      List rings = sampleSurface(board);
      List triangles = new ArrayList();
      Vector3[] first = (Vector3[]) rings.get(0);
      Vector3[] last = (Vector3[]) rings.get(rings.size() - 1);
      // the end caps are fans around the keel point, as in the bay's first cap
      for (int k = 1; k < first.length - 1; k++) {
         addTriangle(triangles, first[0], first[k + 1], first[k]);
         addTriangle(triangles, last[0], last[k], last[k + 1]);
      }
      for (int r = 0; r < rings.size() - 1; r++) {
         Vector3[] a = (Vector3[]) rings.get(r);
         Vector3[] b = (Vector3[]) rings.get(r + 1);
         for (int k = 0; k < a.length; k++) {
            int k1 = (k + 1) % a.length;
            addTriangle(triangles, a[k], a[k1], b[k1]);
            addTriangle(triangles, a[k], b[k1], b[k]);
         }
      }
      // The winding above points the normals outwards when a section runs from the keel over the
      // rail to the deck; a negative enclosed volume means the other order, so every triangle is
      // turned.
      double volume = 0.0;
      for (int i = 0; i < triangles.size(); i++) {
         Vector3[] t = (Vector3[]) triangles.get(i);
         volume += t[0].dot(t[1].cross(t[2]));
      }
      // binary STL: an 80 byte header, the triangle count, then per triangle the normal, the
      // three corners (little-endian floats) and an unused 2 byte attribute
      ByteBuffer buffer = ByteBuffer.allocate(84 + 50 * triangles.size());
      buffer.order(ByteOrder.LITTLE_ENDIAN);
      buffer.put(Arrays.copyOf("board".getBytes("US-ASCII"), 80));
      buffer.putInt(triangles.size());
      for (int i = 0; i < triangles.size(); i++) {
         Vector3[] t = (Vector3[]) triangles.get(i);
         if (volume < 0.0) {
            t = new Vector3[] { t[0], t[2], t[1] };
         }
         Vector3 normal = t[1].minus(t[0]).cross(t[2].minus(t[0]));
         normal.normalize();
         put(buffer, normal);
         for (int j = 0; j < 3; j++) {
            put(buffer, t[j]);
         }
         buffer.putShort((short) 0);
      }
      OutputStream out = new FileOutputStream(file);
      try {
         out.write(buffer.array());
      }
      finally {
         out.close();
      }
   }

   /**
    * The sections at the stations of the bay's solid board (BoardView3D.buildSolidList), each as a
    * closed ring: the half section from its first point to its last, then its mirror image back.
    */
   static List sampleSurface(final HullModel board) {
      List rings = new ArrayList();
      final double blen = board.getBoardLength();
      final double middle = blen / 2.0D;
      double station = 0.01D;
      double next = BoardView3D.curveStep(0.01D, middle);
      while (true) {
         rings.add(ringAt(board, station));
         if (station == blen - 0.001D) {
            break;
         }
         // the last section lies just inside the board's end
         station = next > blen ? blen - 0.001D : next;
         next = station + BoardView3D.curveStep(station, middle);
      }
      return rings;
   }

   private static Vector3[] ringAt(final HullModel board, final double station) {
      double[][] points = Station.findIntermediate(board, station).samples;
      double bh = board.getKeelHeightAt(station);
      int n = points.length;
      Vector3[] ring = new Vector3[2 * n];
      for (int i = 0; i < n; i++) {
         float z = (float) (bh + points[i][1]);
         ring[i] = new Vector3((float) station, (float) points[i][0], z);
         ring[2 * n - 1 - i] = new Vector3((float) station, (float) -points[i][0], z);
      }
      return ring;
   }

   /** Adds the triangle unless two of its corners coincide (where a section meets its mirror). */
   private static void addTriangle(final List triangles, final Vector3 a, final Vector3 b,
                                   final Vector3 c) {
      if (b.minus(a).cross(c.minus(a)).length() == 0.0F) {
         return;
      }
      triangles.add(new Vector3[] { a, b, c });
   }

   private static void put(final ByteBuffer buffer, final Vector3 v) {
      // adding 0 turns -0 into 0, so a point on the centre line is written the same from both
      // halves
      buffer.putFloat(v.getX() + 0.0F);
      buffer.putFloat(v.getY() + 0.0F);
      buffer.putFloat(v.getZ() + 0.0F);
   }
}
