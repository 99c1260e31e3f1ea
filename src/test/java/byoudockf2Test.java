import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/**
 * Drives byoudockf2 as its main builds it. Needs a display (xvfb-run -a on a machine without one).
 * The searches read lib/b/b081212 from the project's root; the test tagged otherFolder runs from
 * target/ instead, where that database holds no table.
 */
class byoudockf2Test {

    private final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    private byoudockf2 frame;

    @AfterEach
    void close() throws Exception {
        EventQueue.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) {
                f.dispose();
            }
        });
    }

    /** Starts the program through main and keeps its window in frame, with an empty clipboard. */
    private void start() throws Exception {
        clipboard.setContents(new StringSelection(""), null);
        byoudockf2.main(new String[0]);
        EventQueue.invokeAndWait(() -> { });
        for (Frame f : Frame.getFrames()) {
            if (f instanceof byoudockf2 && f.isVisible()) {
                frame = (byoudockf2) f;
            }
        }
    }

    /** Reads one of the window's private components by its field name. */
    @SuppressWarnings("unchecked")
    private <T> T part(String name) throws Exception {
        java.lang.reflect.Field field = byoudockf2.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(frame);
    }

    /** Types the term into the search field and presses the 検 索 button, or Enter. */
    private void search(String term, boolean enter) throws Exception {
        JTextField ktf = part("ktf");
        JButton kensakuB = part("kensakuB");
        EventQueue.invokeAndWait(() -> {
            ktf.setText(term);
            if (enter) {
                ktf.postActionEvent();
            } else {
                kensakuB.doClick();
            }
        });
        // Lets the table lay out its new columns before a test reads or clicks them.
        EventQueue.invokeAndWait(() -> { });
    }

    /** Presses and releases the left button at the middle of the rectangle, as a click does. */
    private void click(Component target, Rectangle at) throws Exception {
        EventQueue.invokeAndWait(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(),
                    MouseEvent.BUTTON1_DOWN_MASK, (int) at.getCenterX(), (int) at.getCenterY(), 1, false,
                    MouseEvent.BUTTON1));
            }
        });
    }

    private String copied() throws Exception {
        return (String) clipboard.getData(DataFlavor.stringFlavor);
    }

    private String text(String field) throws Exception {
        return this.<JTextField>part(field).getText();
    }

    @Test
    void startOpensTheWindowWithAnEmptyTable() throws Exception {
        start();
        assertTrue(frame.isShowing());
        assertEquals("病名dock フリー版", frame.getTitle());
        JTable table = part("jTable1");
        assertEquals(0, table.getColumnCount());
        assertEquals(0, table.getRowCount());
    }

    @Test
    void hira2KataTurnsHiraganaIntoKatakanaOnly() {
        assertEquals("カタカナ", byoudockf2.Hira2Kata("かたかな"));
        assertEquals("カタカナ漢字ABC 123", byoudockf2.Hira2Kata("カタカナ漢字ABC 123"));
        assertEquals("", byoudockf2.Hira2Kata(""));
    }

    @Test
    void searchButtonListsTheRowsHoldingTheKatakanaTerm() throws Exception {
        start();
        // 白内障 (ハクナイショウ) has a NULL 区分: its row and the rows after it must still load.
        search("ないしょう", false);
        JTable table = part("jTable1");
        Set<Object> kana = new TreeSet<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            kana.add(table.getValueAt(row, 2));
        }
        assertEquals(Set.of("ハクナイショウ", "リョクナイショウ"), kana);
        assertEquals(2, table.getRowCount());
        assertEquals(Set.of("", "1"), Set.of(table.getValueAt(0, 3), table.getValueAt(1, 3)));
        assertEquals(70, table.getColumnModel().getColumn(0).getWidth());
        assertEquals(30, table.getColumnModel().getColumn(3).getWidth());
        assertEquals("", text("ktf"));
    }

    @Test
    void enterListsEveryRowForAnEmptyTermAndKeepsThemWhenNothingMatches() throws Exception {
        start();
        search("", true);
        JTable table = part("jTable1");
        assertEquals(26, table.getRowCount());
        search("ぬぬぬ", true);
        assertEquals(26, table.getRowCount());
        assertEquals("", text("ktf"));
    }

    @Test
    void rowClickAfterSortingFillsTheFieldsAndCopiesTheCode() throws Exception {
        start();
        search("えん", false);
        JTable table = part("jTable1");
        // Sorted by カナ: イエン, インフルエンザ, キカンシエン, ケツマクエン, ...
        click(table.getTableHeader(), table.getTableHeader().getHeaderRect(2));
        click(table, table.getCellRect(3, 1, true));
        assertEquals("9900009", text("cdld"));
        assertEquals("結膜炎", text("bmld"));
        assertEquals("ケツマクエン", text("knld"));
        assertEquals("9900009", copied());
    }

    @Test
    void eachCopyButtonCopiesItsOwnField() throws Exception {
        start();
        String[][] fieldsAndButtons = {{"cdld", "copycodeB"}, {"bmld", "copykanjiB"}, {"knld", "copykanaB"}};
        for (String[] pair : fieldsAndButtons) {
            JTextField field = part(pair[0]);
            JButton button = part(pair[1]);
            EventQueue.invokeAndWait(() -> {
                field.setText(pair[0] + " text");
                button.doClick();
            });
            assertEquals(pair[0] + " text", copied());
        }
    }

    @Test
    @Tag("otherFolder")
    void searchFromAnotherFolderShowsTheDatabaseError() throws Exception {
        start();
        search("えん", false);
        assertTrue(text("ktf").startsWith("データベースエラー"), text("ktf"));
        assertEquals(0, this.<JTable>part("jTable1").getColumnCount());
    }
}
