/*
 * Checks ImageProcess's scaling, pixel-array, gradient, rounded-corner, scroll-bar and
 * file-loading helpers against the 4x4 logo. The logo's 2x2 quarters are red, blue, green and
 * white, so a scaled pixel's expected colour follows from the quarter it maps back into. px reads
 * one ARGB pixel through getRGB and is also used by the image manager tests.
 */
package com.huawei.ability.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import j2me.host.J2meHost;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ImageProcessTest {

    /**
     * Opaque ARGB colours, with alpha FF.
     */
    static final int R = 0xFFFF0000, G = 0xFF00FF00, B = 0xFF0000FF, W = 0xFFFFFFFF;

    /** the 4x4 /images/logo.png: red, blue / green, white quarters */
    static Image logo;

    @BeforeClass
    public static void host() {
        J2meHost.setUp();
        logo = ImageManager.getImage("logo");
    }

    static int px(Image img, int x, int y) {
        // getRGB is row-major, so (x, y) sits at y*width+x; on the 4-wide logo, (3, 0) is index 3.
        return ImageProcess.getRGB(img)[y * img.getWidth() + x];
    }

    @Test
    public void resizes() {
        // For 8x6, pixel (3,2) maps back to (3*4/8, 2*4/6) = (1,1), which is red; (4,3) maps to
        // (2,2), which is white.
        Image big = ImageProcess.zoomImage(logo, 8, 6);
        assertEquals(8, big.getWidth());
        assertEquals(6, big.getHeight());
        assertEquals(R, px(big, 3, 2));
        assertEquals(W, px(big, 4, 3));
        // forceScale ignores the aspect ratio: at 8x2, x 7 maps to source column 3 (blue, top) and
        // row 1 maps to source row 2 (green).
        Image wide = ImageProcess.forceScale(logo, 8, 2);
        assertEquals(8, wide.getWidth());
        assertEquals(B, px(wide, 7, 0));
        assertEquals(G, px(wide, 0, 1));
        // Scaling into a 2x3 box with true gives 2x2, so the ratio is kept within the box, and the
        // lower-right pixel is white.
        Image half = ImageProcess.scale(logo, 2, 3, true);
        assertEquals(2, half.getWidth());
        assertEquals(2, half.getHeight());
        assertEquals(W, px(half, 1, 1));
        // scaleImage to 2 gives height 2, while 4 and a 10x10 box both return the same object, so
        // nothing is enlarged.
        assertEquals(2, ImageProcess.scaleImage(logo, 2).getHeight());
        assertSame(logo, ImageProcess.scaleImage(logo, 4));
        assertSame(logo, ImageProcess.scale(logo, 10, 10, true));
    }

    @Test
    public void makesPixelArraysAndTransparentImages() {
        int[] rgb = ImageProcess.getRGB(logo);
        assertArrayEquals(new int[] {R, R, B, B}, java.util.Arrays.copyOf(rgb, 4));
        // getRectAry gives every pixel the alpha 0x40; the last pixel, index 15, is white and
        // becomes 0x40FFFFFF.
        assertEquals(0x40FFFFFF, ImageProcess.getRectAry(logo, 0x40)[15]);
        // The colour keeps its RGB 123456 and its alpha 77 is replaced by 80; 3x2 gives 6 pixels.
        Image t = ImageProcess.getTransparentImage(0x77123456, 0x80, 3, 2);
        assertEquals(6, ImageProcess.getRGB(t).length);
        assertEquals(0x80123456, px(t, 2, 1));
    }

    @Test
    public void shadesAnEvenVerticalGradient() {
        // Red fades to black over 200 rows, and row y expects 0xFF0000 - 0xFF0000*y/200 masked to
        // the red byte. For example, y=100 gives 0x7F8000, masked to 0x7F0000.
        Image shade = ImageProcess.getShadeImage(2, 200, 0xFFFF0000, 0xFF000000);
        for (int y = 0; y < 200; y++) {
            assertEquals("row " + y, 0xFF000000 | (int) ((0xFF0000L - 0xFF0000L * y / 200) & 0xFF0000), px(shade, 1, y));
        }
    }

    @Test
    public void roundsTheCorners() {
        Image blue = ImageProcess.getTransparentImage(B, 0xFF, 12, 10);
        // With 6x6 arcs on a 12x10 blue image, the corner pixels become fully transparent while
        // the edge midpoints and the centre stay blue.
        Image arc = ImageProcess.getArcImage(blue, 6, 6);
        assertEquals(0, px(arc, 0, 0) >>> 24);
        assertEquals(0, px(arc, 11, 9) >>> 24);
        assertEquals(B, px(arc, 6, 0));
        assertEquals(B, px(arc, 0, 5));
        assertEquals(B, px(arc, 11, 5));
        assertEquals(B, px(arc, 6, 9));
        assertEquals(B, px(arc, 6, 5));
    }

    @Test
    public void drawsTheScrollBar() {
        Image bar = Image.createImage(4, 100);
        Graphics g = bar.getGraphics();
        // With 20 of 100 scrolled and 10 visible in a 100-high bar, the thumb covers rows 20 to 29
        // in C6D6FD, with track colour FBFBF9 on either side.
        ImageProcess.drawScrollBar(g, 0, 0, 4, 100, 20, 10, 100);
        assertEquals(0xFFFBFBF9, px(bar, 2, 19));
        assertEquals(0xFFC6D6FD, px(bar, 2, 20));
        assertEquals(0xFFC6D6FD, px(bar, 2, 29));
        assertEquals(0xFFFBFBF9, px(bar, 2, 30));
        // At position 97 with 3 visible out of 100, the thumb reaches the last row, 99.
        ImageProcess.drawScrollBar(g, 0, 0, 4, 100, 97, 3, 100);
        assertEquals(0xFFC6D6FD, px(bar, 2, 99));
        Image empty = Image.createImage(4, 10);
        // When 10 of 10 are visible nothing is drawn, so the new image's white shows through.
        ImageProcess.drawScrollBar(empty.getGraphics(), 0, 0, 4, 10, 0, 10, 10);
        assertEquals(W, px(empty, 2, 5));
    }

    @Test
    public void loadsFromTheFileRoot() throws Exception {
        byte[] png = Files.readAllBytes(new File("src/main/resources/images/logo.png").toPath());
        Files.write(new File(J2meHost.getFsDir(), "E:/card.png").toPath(), png);
        // A file URL decodes to the logo, with (3,0) blue, and a missing file gives null; the
        // stream variant also returns null for a missing file.
        assertEquals(B, px(ImageProcess.loadImageFromFileSystem("file:///E:/card.png"), 3, 0));
        assertNull(ImageProcess.loadImageFromFileSystem("file:///E:/none.png"));
        InputStream in = ImageProcess.loadImgFromFileSystem("file:///E:/card.png");
        assertEquals(G, px(Image.createImage(in), 0, 3));
        assertNull(ImageProcess.loadImgFromFileSystem("file:///E:/none.png"));
        // The GIF check looks only at the final suffix, in any case; the dots earlier in the path
        // do not matter.
        assertTrue(ImageProcess.isGifImg("http://h/a.b/anim.GIF"));
        assertFalse(ImageProcess.isGifImg("card.png"));
    }
}
