/*
 * Checks that the first button in a Julia window's second panel saves a PNG whose pixels match a
 * render of its picture panel. The new file is found as the one image-numbered PNG in the working
 * directory that was not there before the click.
 */
package fractals;

import static org.junit.Assert.assertArrayEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;

import org.junit.Test;

public class JuliaWindowTest {

	private static List<File> saved() {
		return Arrays.asList(new File(".").listFiles((folder, name) -> name.matches("image\\d+\\.png")));
	}

	@Test
	public void saveAsFavoriteWritesThePictureAsPng() throws IOException {
		JuliaWindow julia = new JuliaWindow(new ComplexNum(-0.8, 0.156));
		List<File> before = saved();
		((JButton) WindowTest.panel(julia, 1).getComponent(0)).doClick();
		// get() fails the test if no new file appeared; if several appeared, the first one listed
		// is used.
		File png = saved().stream().filter(file -> !before.contains(file)).findFirst().get();
		try {
			BufferedImage expected = WindowTest.picture(WindowTest.panel(julia, 0), julia::render);
			assertArrayEquals(WindowTest.pixels(expected), WindowTest.pixels(ImageIO.read(png)));
		} finally {
			png.delete();
			julia.dispose();
		}
	}
}
