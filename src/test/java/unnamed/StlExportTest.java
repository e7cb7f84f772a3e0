/*
 * Exports the longboard to STL by answering the export action's file chooser, then reads the
 * binary file back: an 80-byte header, a little-endian triangle count, and 50 bytes per triangle.
 * The test expects a closed mesh whose edges pair up in opposite directions, whose signed volume
 * matches the board's, and whose extents match its length, width and thickness.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import hui.surf.editor.ShaperFrame2;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 9, File > Export > STL (gate 10): the board surface as a closed triangle mesh. */
public class StlExportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ShaperFrame2 frame;

	@After
	public void tearDown() throws Exception {
		TestFrames.close(frame);
	}

	@Test
	public void exportWritesAClosedMeshOfTheBoard() throws Exception {
		frame = TestFrames.start(TestFrames.board(TestFrames.LONGBOARD, folder.getRoot()));
		HullModel board = frame.getBoard();
		File chosen = new File(folder.getRoot(), "long");
		// the action behind the gated menu item, answered in its file chooser
		EventQueue.invokeLater(() -> new ExportStlAction(frame).actionPerformed(null));
		JFileChooser chooser = null;
		for (int i = 0; i < 200 && chooser == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				// A chooser dialog is recognised by a chooser as the first child of its content
				// pane.
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
					chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
				}
			}
		}
		assertNotNull(chooser);
		final JFileChooser dialog = chooser;
		TestFrames.onEdt(() -> {
			// The chosen name has no extension; the test expects the export to write long.stl.
			dialog.setSelectedFile(chosen);
			dialog.approveSelection();
		});
		File stl = new File(folder.getRoot(), "long.stl");
		assertTrue(stl.exists());

		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(stl.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		int count = b.getInt(80);
		// Each triangle takes 50 bytes after the 84-byte header and count; for example, 1000
		// triangles make a file of 50084 bytes.
		assertEquals(84 + 50 * count, b.capacity());
		float[][][] t = new float[count][3][3];
		float[] min = { Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE };
		float[] max = { -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		// the thickness of the section at each station
		Map<Float, float[]> sections = new HashMap<>();
		for (int i = 0; i < count; i++) {
			for (int j = 0; j < 3; j++) {
				for (int k = 0; k < 3; k++) {
					// Skips 84 bytes, then 50 per triangle, then the 12-byte normal, then 12 bytes
					// per vertex and 4 per coordinate.
					t[i][j][k] = b.getFloat(84 + 50 * i + 12 + 12 * j + 4 * k);
					min[k] = Math.min(min[k], t[i][j][k]);
					max[k] = Math.max(max[k], t[i][j][k]);
				}
				// Groups vertices by exact x, so one entry collects the z range of one station's
				// section.
				float[] z = sections.computeIfAbsent(t[i][j][0], x -> new float[] { Float.MAX_VALUE, -Float.MAX_VALUE });
				z[0] = Math.min(z[0], t[i][j][2]);
				z[1] = Math.max(z[1], t[i][j][2]);
			}
		}
		// closed and consistently turned: each edge is met once in each direction
		Map<List<Float>, Integer> edges = new HashMap<>();
		double volume = 0;
		for (float[][] tri : t) {
			for (int j = 0; j < 3; j++) {
				float[] p = tri[j], q = tri[(j + 1) % 3];
				// Counts each directed edge p→q, keyed by its six coordinates.
				edges.merge(Arrays.asList(p[0], p[1], p[2], q[0], q[1], q[2]), 1, Integer::sum);
			}
			// Adds the signed volume of the tetrahedron formed by the triangle and the origin; the
			// sum is positive only when normals point outward.
			volume += (tri[0][0] * (tri[1][1] * tri[2][2] - tri[1][2] * tri[2][1])
					- tri[0][1] * (tri[1][0] * tri[2][2] - tri[1][2] * tri[2][0])
					+ tri[0][2] * (tri[1][0] * tri[2][1] - tri[1][1] * tri[2][0])) / 6.0;
		}
		for (Map.Entry<List<Float>, Integer> e : edges.entrySet()) {
			List<Float> k = e.getKey();
			assertEquals(k.toString(), 1, (int) e.getValue());
			// Each edge's reverse must also occur exactly once.
			assertEquals(k.toString(), Integer.valueOf(1), edges.get(Arrays.asList(k.get(3), k.get(4), k.get(5), k.get(0), k.get(1), k.get(2))));
		}
		// outward normals enclose the board's volume
		assertEquals(board.getVolume(), volume, board.getVolume() * 0.03);
		// Length is measured along x and width along y.
		assertEquals(board.getBoardLength(), max[0] - min[0], 0.02);
		assertEquals(board.getTotalWidth(), max[1] - min[1], board.getTotalWidth() * 0.01);
		float thickness = 0;
		for (float[] z : sections.values()) {
			thickness = Math.max(thickness, z[1] - z[0]);
		}
		// The thickest section's z range is compared with the board's maximum thickness, within
		// 2%.
		assertEquals(board.getMaxDifference(), thickness, board.getMaxDifference() * 0.02);
	}
}
