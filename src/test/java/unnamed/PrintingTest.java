package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hui.surf.editor.ShaperFrame2;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JButton;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

/** Printing: the board info page, full-size slices, outline and profile, and the PDF to send. */
public class PrintingTest {

	/** What the printer receives: the machines have no printer, so the print dialog offers one that prints to here. */
	private static final ByteArrayOutputStream spool = new ByteArrayOutputStream();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ShaperFrame2 frame;

	@BeforeClass
	public static void printer() {
		PrintService file = PrinterJob.lookupStreamPrintServices("application/postscript")[0].getPrintService(spool);
		// A file print service cannot be registered itself, so a printer that passes everything to it stands in.
		assertTrue(PrintServiceLookup.registerService((PrintService) Proxy.newProxyInstance(PrintingTest.class.getClassLoader(),
				new Class[] { PrintService.class }, (p, m, args) -> m.getName().equals("equals") ? p == args[0] : m.invoke(file, args))));
	}

	@After
	public void tearDown() throws Exception {
		TestFrames.close(frame);
	}

	@Test
	public void pdfShowsTheBoardsNameDimensionsAndDrawings() throws Exception {
		File board = TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot());
		File logo = new File(folder.getRoot(), "logo.png");
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", logo);
		File pdf = new File(folder.getRoot(), "sheet.pdf");
		frame = TestFrames.start(board);
		CountDownLatch done = BoardFilesTest.click(frame, "File", "Print", "Make a PDF file to send to friends/customers");
		BoardFilesTest.answer("add your Logo", "Yes");
		BoardFilesTest.choose(logo);
		BoardFilesTest.choose(pdf);
		BoardFilesTest.await(done);

		PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals(1, reader.getNumberOfPages());
		// The page shows the sheet, a form drawn at the page's margins.
		PdfDictionary forms = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
		PRStream form = (PRStream) PdfReader.getPdfObject(forms.get((PdfName) forms.getKeys().iterator().next()));
		String content = new String(PdfReader.getStreamBytes(form), "ISO-8859-1");
		StringBuilder text = new StringBuilder();
		for (Matcher m = Pattern.compile("\\((.*)\\)Tj").matcher(content); m.find();) {
			text.append(m.group(1).replace("\\", "").replaceAll(" +", " ")).append('|');
		}
		for (String shown : new String[] { "File:|62_Generic_Shortboard", "Length:|6' 2 1/2\" (1893.5)", "Width:|19 \" (482.6)",
				"Thickness:|2 3/8\" (60.3)", "Volume: 26.24 liters", "Designed by: Generic" }) {
			assertTrue(shown + " in " + text, text.toString().contains(shown));
		}
		// The outline, profile and slices are drawn as lines; the logo and the sheet's mark are images.
		assertTrue(content.split(" l\n").length > 500);
		assertEquals(2, content.split(" Do Q").length - 1);
	}

	@Test
	public void printRunsProduceTheInfoPageTheSlicesAndTheManagersBoards() throws Exception {
		File board = TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot());
		frame = TestFrames.start(board);
		assertEquals(1, print(BoardFilesTest.click(frame, "File", "Print", "Print Board Info Page")));
		// One page per slice between nose and tail.
		assertEquals(5, print(BoardFilesTest.click(frame, "File", "Print", "Print full sized slices, one per page")));
		// The Board Manager prints one info page per chosen board.
		File other = TestFrames.board(TestFrames.LONGBOARD, folder.getRoot());
		assertEquals(2, print(BoardFilesTest.later(() -> frame.setPoints(Arrays.asList(board, other)))));
	}

	@Test
	public void outlineAndProfilePrintFullSizeOverAsManyPagesAsTheyNeed() throws Exception {
		File board = TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot());
		frame = TestFrames.start(board);
		// 188.96 cm by 49.26 cm at 72/2.54 points a cm, on 648 by 468 point landscape pages.
		assertEquals(9 * 3, print(BoardFilesTest.click(frame, "File", "Print", "Print outline full sized")));
		assertEquals(9 * 1, print(BoardFilesTest.click(frame, "File", "Print", "Print profile full sized")));
	}

	/** Presses Print in the print dialog and returns the number of pages the run sent to the printer. */
	private static int print(CountDownLatch done) throws Exception {
		int before = pages();
		JButton print = button(BoardFilesTest.await(JButton.class, "Print").getTopLevelAncestor(), "Print");
		EventQueue.invokeAndWait(() -> print.doClick(0));
		BoardFilesTest.await(done);
		return pages() - before;
	}

	private static int pages() throws Exception {
		return spool.toString("ISO-8859-1").split("%%Page:").length - 1;
	}

	private static JButton button(Container box, String text) {
		for (Component c : box.getComponents()) {
			JButton found = c instanceof JButton && text.equals(((JButton) c).getText()) ? (JButton) c
					: c instanceof Container ? button((Container) c, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
