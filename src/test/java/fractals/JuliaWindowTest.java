package fractals;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JPanel;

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
		File png = saved().stream().filter(file -> !before.contains(file)).findFirst().get();
		try {
			JPanel panel = WindowTest.panel(julia, 0);
			BufferedImage expected = WindowTest.picture(panel, julia::render), written = ImageIO.read(png);
			assertEquals(panel.getSize(), new java.awt.Dimension(written.getWidth(), written.getHeight()));
			assertArrayEquals(WindowTest.pixels(expected), WindowTest.pixels(written));
		} finally {
			png.delete();
			julia.dispose();
		}
	}
}
