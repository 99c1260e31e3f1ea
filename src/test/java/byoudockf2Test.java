import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Drives byoudockf2 as its main builds it. Needs a display (xvfb-run -a on a machine without one).
 */
class byoudockf2Test {

    private byoudockf2 frame;

    @AfterEach
    void close() throws Exception {
        EventQueue.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) {
                f.dispose();
            }
        });
    }

    /** Starts the program through main and returns its window. */
    private byoudockf2 start() throws Exception {
        byoudockf2.main(new String[0]);
        EventQueue.invokeAndWait(() -> { });
        for (Frame f : Frame.getFrames()) {
            if (f instanceof byoudockf2 && f.isVisible()) {
                frame = (byoudockf2) f;
            }
        }
        return frame;
    }

    /** Reads one of the window's private components by its field name. */
    @SuppressWarnings("unchecked")
    private <T> T part(String name) throws Exception {
        java.lang.reflect.Field field = byoudockf2.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(frame);
    }

    @Test
    void startOpensTheWindowWithAnEmptyTable() throws Exception {
        start();
        assertTrue(frame.isShowing());
        assertEquals("病名dock フリー版", frame.getTitle());
        JTable table = part("jle1");
        assertEquals(0, table.getColumnCount());
        assertEquals(0, table.getRowCount());
    }

    @Test
    void hira2KataTurnsHiraganaIntoKatakanaOnly() {
        assertEquals("カタカナ", byoudockf2.Hira2Kata("かたかな"));
        assertEquals("カタカナ漢字ABC 123", byoudockf2.Hira2Kata("カタカナ漢字ABC 123"));
        assertEquals("", byoudockf2.Hira2Kata(""));
    }
}
