/*
 * Checks requestPreviewImage against generated media served by TestMedia. Each preview is a blank
 * PNG of a distinct size, so a returned bitmap is identified by its width (and height). One test
 * builds a BIF file in memory and also checks that positions shift under a limited seek range. The
 * other serves a WebVTT thumbnail track whose cues point at sprite regions or whole images.
 */
package com.alletec.doris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.media3.common.endeavor.LimitedSeekRange;

import com.alletec.doris.entity.SourceBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Preview images for a position from a BIF file and from WebVTT thumbnail tracks. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    private TestMedia media;
    private ExoDoris player;

    @Before
    public void setUp() throws Exception {
        media = new TestMedia();
        // Play-when-ready is off, so the position stays where the test puts it.
        player = new ExoDorisBuilder(RuntimeEnvironment.getApplication()).setPlayWhenReady(false).build();
    }

    @After
    public void tearDown() throws Exception {
        player.release();
        media.server.shutdown();
    }

    /**
     * Builds a blank RGB PNG. Only its dimensions matter to the assertions.
     */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A BIF file of images 10, 20 and 30 px wide at 0, 2 and 4 s (timestamps in 500 ms units). */
    private static byte[] bif() throws Exception {
        byte[][] images = {png(10, 10), png(20, 10), png(30, 10)};
        // The index starts at byte 64 and has one 8-byte entry per image plus a closing entry: 64
        // + 4 * 8 = 96.
        int dataStart = 64 + (images.length + 1) * 8;
        int size = dataStart + Arrays.stream(images).mapToInt(i -> i.length).sum();
        ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        // The 8-byte signature is followed by three little-endian ints: 0, the image count (3) and
        // the 500 ms timestamp unit.
        b.put(new byte[]{(byte) 0x89, 'B', 'I', 'F', 0x0d, 0x0a, 0x1a, 0x0a}).putInt(0).putInt(images.length).putInt(500);
        b.position(64);
        int offset = dataStart;
        for (int i = 0; i < images.length; i++) {
            // Timestamps i * 4 units give 0, 4 and 8, which is 0, 2000 and 4000 ms. The second int
            // is where that image's bytes begin.
            b.putInt(i * 4).putInt(offset);
            offset += images[i].length;
        }
        // The closing entry carries the end offset, which lets the last image's length be worked
        // out like the others.
        b.putInt(0xFFFFFFFF).putInt(offset);
        for (byte[] image : images) {
            b.put(image);
        }
        return b.array();
    }

    private int widthAt(long positionMs) {
        // Returns -1 when there is no image, so a missing preview fails as a width mismatch rather
        // than a null dereference.
        Bitmap image = player.requestPreviewImage(positionMs);
        return image == null ? -1 : image.getWidth();
    }

    @Test
    public void bifImagesFollowThePosition() throws Exception {
        media.files.put("/a.bif", bif());
        player.load(new SourceBuilder().setUrl(media.url("/a.wav"))
                .setPreviewBIFUri(Uri.parse(media.url("/a.bif"))).build());
        // The BIF is fetched asynchronously, so this polls until position 0 yields an image.
        TestMedia.waitFor(() -> player.requestPreviewImage(0) != null);

        // 1999 ms is still before the 2000 ms entry. 9000 ms, past the last timestamp, keeps the
        // last image.
        assertEquals(10, widthAt(1999));
        assertEquals(20, widthAt(2000));
        assertEquals(30, widthAt(9000));
        // Positions are those of the limited seek range: 0 is its start at 2 s.
        player.limitSeekRange(new LimitedSeekRange(2000, 8000, true, false));
        // Range position 0 is raw 2000, giving the 20 px image. Range position 2000 is raw 4000,
        // giving 30 px.
        assertEquals(20, widthAt(0));
        assertEquals(30, widthAt(2000));
    }

    @Test
    public void vttThumbnailsCropTheirSpriteRegion() throws Exception {
        media.files.put("/thumbs/sprite.png", png(60, 20));
        media.files.put("/thumbs/full.png", png(40, 40));
        // Three cues: two regions of a 60x20 sprite and one whole 40x40 image with no xywh
        // fragment. Image names resolve against the directory of t.vtt.
        media.files.put("/thumbs/t.vtt", ("WEBVTT\n\n00:00.000 --> 00:02.000\nsprite.png#xywh=0,0,30,20\n\n"
                + "00:02.000 --> 00:04.000\nsprite.png#xywh=30,5,25,15\n\n00:04.000 --> 00:06.000\nfull.png\n").getBytes());
        player.load(new SourceBuilder().setUrl(media.url("/a.wav"))
                .setPreviewVttTrackUris(Arrays.asList(Uri.parse(media.url("/thumbs/t.vtt")))).build());
        TestMedia.waitFor(() -> player.requestPreviewImage(0) != null);

        // 1000 ms falls in the first cue, whose crop is 30x20 from the left of the sprite.
        assertEquals(30, widthAt(1000));
        Bitmap second = player.requestPreviewImage(3000);
        assertEquals(25, second.getWidth());
        assertEquals(15, second.getHeight());
        // The third cue has no fragment, so the whole 40 px image is returned. 7000 ms is after
        // the last cue ends at 6 s, so no image is returned.
        assertEquals(40, widthAt(5000));
        assertNull(player.requestPreviewImage(7000));
    }
}
