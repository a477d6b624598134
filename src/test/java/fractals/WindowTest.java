/*
 * Drives the main Mandelbrot window through its Swing components by position: content-pane panel 0
 * is the picture, and panel 1 holds the iteration field, point label and update button. Pictures
 * are drawn through the window's render(Graphics) into off-screen images, then compared pixel for
 * pixel or at single points located by at(). Mouse events go straight to the picture panel, and
 * every frame, including Julia windows opened by clicks, is disposed after each test.
 */
package fractals;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class WindowTest {

	// the colour of a point that stays bounded for all 200 iterations, and of one that escapes at once
	static final int INSIDE = new Color(4, 4, 56).getRGB();
	static final int ESCAPED = new Color(0, 0, 255).getRGB();

	/**
	 * JUnit makes a new instance for each test method, so each test starts with a fresh window.
	 */
	private final Window window = new Window();

	@After
	public void close() {
		// Frame.getFrames also returns Julia windows opened during the test, so they are disposed
		// along with the main window.
		for (Frame frame : Frame.getFrames())
			frame.dispose();
	}

	static JPanel panel(Frame frame, int index) {
		return (JPanel) ((JFrame) frame).getContentPane().getComponent(index);
	}

	// renders through the window's own render(Graphics) into an image of the panel's size
	static BufferedImage picture(JPanel panel, Consumer<Graphics> render) {
		BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_ARGB);
		render.accept(image.getGraphics());
		return image;
	}

	// the pixel of a picture over real -2..2 and imaginary -1.6..1.6 that shows the point x + yi
	static int at(BufferedImage picture, double x, double y) {
		// With a 1000-pixel-wide picture, x = -1 maps to column (-1 + 2) / 4 * 1000 = 250. The
		// cast truncates, and x = 2 or y = 1.6 would index one past the last pixel.
		return picture.getRGB((int) ((x + 2) / 4 * picture.getWidth()), (int) ((y + 1.6) / 3.2 * picture.getHeight()));
	}

	static int[] pixels(BufferedImage image) {
		// Reads the whole image into one array, with the scanline stride equal to the width, so
		// two arrays are equal only if size and every pixel match.
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	private JTextField field() {
		return (JTextField) panel(window, 1).getComponent(1);
	}

	private JButton update() {
		return (JButton) panel(window, 1).getComponent(3);
	}

	private void mouse(int id, int x, int y) {
		// dispatchEvent runs the panel's listeners on the calling thread, so a test can check the
		// results right after this returns.
		panel(window, 0).dispatchEvent(new MouseEvent(panel(window, 0), id, 0, 0, x, y, 1, false));
	}

	private static long juliaThreads() {
		// Counts live threads that have a JuliaWindow frame on their stack, which is how the tests
		// observe the repaint thread.
		return Thread.getAllStackTraces().values().stream()
				.filter(stack -> Arrays.stream(stack).anyMatch(call -> call.getClassName().equals(JuliaWindow.class.getName()))).count();
	}

	private void assertPoint(double x, double y) {
		// Parsing needs the label to join the parts with " + ", even when the imaginary part is
		// negative, and to end the imaginary part with i.
		String[] point = ((JLabel) panel(window, 1).getComponent(2)).getText().split(" \\+ ");
		assertEquals(x, Double.valueOf(point[0]), 1e-9);
		assertEquals(y, Double.valueOf(point[1].replace("i", "")), 1e-9);
	}

	@Test
	public void startShowsTheMandelbrotSetAt200Iterations() {
		assertEquals(new Dimension(1000, 800), window.getSize());
		assertEquals("200", field().getText());
		assertEquals("Update", update().getText());
		BufferedImage picture = picture(panel(window, 0), window::render);
		assertEquals(INSIDE, at(picture, -1, 0));
		assertEquals(ESCAPED, picture.getRGB(0, 0));
	}

	@Test
	public void updateRendersWithTheTypedIterationsAndAnEmptyFieldRendersNothing() {
		field().setText("20");
		update().doClick();
		// This differs from INSIDE at 200 iterations, so a match shows that the typed count
		// reached the render.
		int inside_at_20 = new Color(39, 39, 27).getRGB();
		assertEquals(inside_at_20, at(picture(panel(window, 0), window::render), -1, 0));

		field().setText("");
		// The parse failure propagates out of doClick, and the unchanged pixel shows that the old
		// picture is kept.
		assertThrows(NumberFormatException.class, () -> update().doClick());
		assertEquals(inside_at_20, at(picture(panel(window, 0), window::render), -1, 0));
	}

	@Test
	public void clickShowsThePointAndOpensItsJuliaSet() throws InterruptedException {
		List<Frame> before = Arrays.asList(Frame.getFrames());
		JPanel panel = panel(window, 0);
		// A quarter of the width maps to real -2 + 4 * 0.25 = -1, and half the height maps to
		// imaginary 0, up to integer division.
		int x = panel.getWidth() / 4, y = panel.getHeight() / 2;
		mouse(MouseEvent.MOUSE_CLICKED, x, y);

		assertPoint(-2 + 4.0 * x / panel.getWidth(), -1.6 + 3.2 * y / panel.getHeight());

		Frame julia = Arrays.stream(Frame.getFrames()).filter(frame -> !before.contains(frame)).findFirst().get();
		// c is close to -1: 0 stays bounded, -1.2i escapes after one step (in the Mandelbrot set after three)
		BufferedImage picture = picture(panel(julia, 0), ((JuliaWindow) julia)::render);
		assertEquals(INSIDE, at(picture, 0, 0));
		assertEquals(new Color(4, 4, 254).getRGB(), at(picture, 0, -1.2));

		// closing the Julia window disposes it and ends its repaint thread
		long threads = juliaThreads();
		julia.dispatchEvent(new WindowEvent(julia, WindowEvent.WINDOW_CLOSING));
		// Polls up to 100 times, 50 ms apart (about five seconds), for the count to fall below its
		// value before the close.
		for (int wait = 0; wait < 100 && juliaThreads() >= threads; wait++)
			Thread.sleep(50);
		assertTrue(juliaThreads() < threads);
	}

	@Test
	public void dragAndReleaseMakeTheRectangleTheView() {
		int height = panel(window, 0).getHeight();
		mouse(MouseEvent.MOUSE_DRAGGED, 300, 150);
		mouse(MouseEvent.MOUSE_DRAGGED, 400, 250);
		// Both corner points read back below come from the first drag (300, 150) and the release
		// (500, 350); the middle drag sets neither corner.
		mouse(MouseEvent.MOUSE_RELEASED, 500, 350);
		// clicks at the panel's corners read the new view back through the point label
		mouse(MouseEvent.MOUSE_CLICKED, 0, 0);
		// The real parts -0.8 and 0 equal -2 + 4 * 300/1000 and -2 + 4 * 500/1000, which assumes a
		// 1000-pixel-wide panel, while the imaginary parts use the measured height.
		assertPoint(-0.8, -1.6 + 3.2 / height * 150);
		mouse(MouseEvent.MOUSE_CLICKED, panel(window, 0).getWidth(), height);
		assertPoint(0, -1.6 + 3.2 / height * 350);
	}

	@Test
	public void resizeWithAnEmptyFieldRendersAgainAtTheNewSize() throws Exception {
		// With the field empty, no render triggered by the update button can account for the new
		// picture.
		field().setText("");
		JPanel panel = panel(window, 0);
		for (int width : new int[] {1100, 1200}) {
			window.setSize(width, width - 250);
			// beyond the old picture the panel shows its gray background until the window's thread renders again
			BufferedImage screen;
			long deadline = System.currentTimeMillis() + 20000;
			do {
				Thread.sleep(200);
				// Captures every 200 ms until the panel has the new width and its bottom-right
				// pixel is no longer background, or 20 seconds pass; on timeout the assertion
				// below fails.
				screen = new Robot().createScreenCapture(new Rectangle(panel.getLocationOnScreen(), panel.getSize()));
			} while ((panel.getWidth() != width || screen.getRGB(width - 1, screen.getHeight() - 1) == panel.getBackground().getRGB())
					&& System.currentTimeMillis() < deadline);
			// The screen capture must match, pixel for pixel, an off-screen render at the new
			// size.
			assertArrayEquals(pixels(picture(panel, window::render)), pixels(screen));
		}
	}
}
