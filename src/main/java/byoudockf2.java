/*
 * A Swing window that looks up rows in a file-based HSQLDB table whose カナ column contains the
 * typed text, shows the matches in a sortable table, and puts chosen values on the system
 * clipboard. Pressing Enter in ktf or clicking kensakuB runs the same search: the input is turned
 * from hiragana to katakana by Hira2Kata and used in a LIKE query, and the scrollable result set
 * is copied into a delEdit model that replaces the table's model. Clicking a row fills cdld, bmld
 * and knld from columns 0, 1 and 2 and copies the column-0 value at once; each copy button later
 * copies one of those three fields. All database work runs on the event dispatch thread, so the
 * window does not respond while a query runs.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.im.InputSubset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Single window: the search field, the three result fields and the table are shared between the
 * search handlers, the click handler and the copy buttons.
 */
public class byoudockf2 extends JFrame {

    private JButton copycodeB;
    private JButton copykanaB;
    private JButton copykanjiB;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JTable jTable1;
    private JButton kensakuB;
    /**
     * Search input; it also shows driver and database error text, and it is cleared after a
     * successful search.
     */
    private JTextField ktf;
    /**
     * cdld, bmld and knld are only written by the row-click handler, and each copy button reads
     * one of them, so the copy buttons copy an empty string until a row has been clicked.
     */
    private JTextField cdld;
    private JTextField bmld;
    private JTextField knld;

    public byoudockf2() {
        initComponents();
    }

    private void initComponents() {

        jPanel1 = new JPanel();
        ktf = new JTextField();
        kensakuB = new JButton();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        cdld = new JTextField();
        bmld = new JTextField();
        knld = new JTextField();
        copycodeB = new JButton();
        copykanjiB = new JButton();
        copykanaB = new JButton();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();

        // Closing this window ends the JVM, since it is the program's only frame.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("病名dock フリー版");
        setBackground(new Color(204, 204, 255));

        jPanel1.setBorder(BorderFactory.createTitledBorder("カナ検索"));

        // Enter in the field runs ktfActionPerformed, which repeats the button's search step for
        // step.
        ktf.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                ktfActionPerformed(evt);
            }
        });
        // Every time the field gains focus, the input method is asked again for kanji input.
        ktf.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent evt) {
                ktfFocusGained(evt);
            }
        });

        kensakuB.setBackground(new Color(204, 204, 255));
        kensakuB.setFont(new Font("ＭＳ ゴシック", Font.BOLD, 12));
        kensakuB.setForeground(new Color(255, 255, 204));
        kensakuB.setText("検 索");
        kensakuB.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        kensakuB.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                kensakuBActionPerformed(evt);
            }
        });

        // Search panel: the field keeps a fixed width of 175 while the button takes up the rest of
        // the row.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(ktf, GroupLayout.PREFERRED_SIZE, 175, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(kensakuB, GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(ktf, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addComponent(kensakuB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder(""));

        jLabel1.setBackground(new Color(204, 255, 204));
        jLabel1.setFont(new Font("ＭＳ ゴシック", Font.PLAIN, 12));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("コード");
        jLabel1.setOpaque(true);
        jLabel2.setBackground(new Color(204, 255, 204));
        jLabel2.setFont(new Font("ＭＳ ゴシック", Font.PLAIN, 12));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText("傷病名");
        jLabel2.setOpaque(true);
        jLabel3.setBackground(new Color(204, 255, 204));
        jLabel3.setFont(new Font("ＭＳ ゴシック", Font.PLAIN, 12));
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setText("カ ナ");
        jLabel3.setOpaque(true);

        cdld.setHorizontalAlignment(SwingConstants.LEFT);
        cdld.setBorder(BorderFactory.createEtchedBorder());
        bmld.setHorizontalAlignment(SwingConstants.LEFT);
        bmld.setBorder(BorderFactory.createEtchedBorder());
        knld.setHorizontalAlignment(SwingConstants.LEFT);
        knld.setBorder(BorderFactory.createEtchedBorder());

        copycodeB.setFont(new Font("Arial", Font.PLAIN, 10));
        copycodeB.setText("copy");
        copycodeB.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                copycodeBActionPerformed(evt);
            }
        });

        copykanjiB.setFont(new Font("Arial", Font.PLAIN, 10));
        copykanjiB.setText("copy");
        copykanjiB.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                copykanjiBActionPerformed(evt);
            }
        });

        copykanaB.setFont(new Font("Arial", Font.PLAIN, 10));
        copykanaB.setText("copy");
        copykanaB.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                copykanaBActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addComponent(jLabel2)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(bmld)
                    .addComponent(knld)
                    .addComponent(cdld, GroupLayout.PREFERRED_SIZE, 195, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(copycodeB, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(copykanjiB, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(copykanaB, GroupLayout.Alignment.TRAILING, 0, 0, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The three labels share one width and the three copy buttons share another, so the rows
        // line up whatever each label's text is.
        jPanel2Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLabel1, jLabel2, jLabel3});
        jPanel2Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {copycodeB, copykanaB, copykanjiB});
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cdld, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                    .addComponent(copycodeB))
                .addGap(7, 7, 7)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(bmld, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel2))
                    .addComponent(copykanjiB))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(copykanaB)
                    .addComponent(jLabel3)
                    .addComponent(knld, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );
        // All nine components in the result panel get the same height, so each label, field and
        // copy button row is even.
        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {bmld, cdld, copycodeB, copykanaB, copykanjiB, jLabel1, jLabel2, jLabel3, knld});

        // Clicking a header sorts the rows; the click handler reads through JTable.getValueAt,
        // which takes view indices, so it still gets the row that was clicked.
        jTable1.setAutoCreateRowSorter(true);
        // The table starts with no rows or columns, so a click before the first search finds no
        // selected row and does nothing.
        jTable1.setModel(new DefaultTableModel(
            new Object[0][], new String[0]));
        // Tab from the table moves focus to the code copy button.
        jTable1.setNextFocusableComponent(copycodeB);
        // Column dragging is off because the click handler reads fixed view columns 0, 1 and 2;
        // moving a column would make it fill the fields from the wrong data.
        jTable1.getTableHeader().setReorderingAllowed(false);
        jTable1.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                jTable1MouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jTable1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 337, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(13, Short.MAX_VALUE)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 336, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack() sizes the frame to the preferred sizes of the group layouts above.
        pack();
    }

    /**
     * Search step: load the driver, open the database file, query, swap in a new table model, then
     * close everything.
     */
    private void kensakuBActionPerformed(ActionEvent evt) {

        try {
            // If the HSQLDB driver is not on the classpath, the error text goes into the search
            // field and no connection is tried.
            Class.forName("org.hsqldb.jdbcDriver");
        } catch (ClassNotFoundException e) {
            ktf.setText("エラーです。\n");
            return;
        }

        Connection con = null;
        try {
            // The file URL is relative, so lib/b is resolved against the working directory the
            // program is started from.
            con = DriverManager.getConnection("jdbc:hsqldb:file:lib/b/b081212");

            // Example: typing "かな" sends "カナ" to the query, while katakana, kanji and ASCII pass
            // through unchanged.
            String KATAKANA = Hira2Kata(ktf.getText());  //カタカナ変換

            String sql = "select * from \"b081212\" where \"カナ\" like ?"; //カラムを「"」で括る
            // The scrollable type is required because delEdit calls last() and beforeFirst(),
            // which throw on a forward-only result set.
            PreparedStatement stmt = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // The wildcards on both sides make this a substring match, so "カナ" finds "ヒラカナ" too,
            // and an empty field becomes "%%", which matches every row whose カナ value is not NULL.
            stmt.setString(1, "%" + KATAKANA + "%");
            ResultSet rs = stmt.executeQuery();

            // next() only tests whether there is any match; the row it moves onto is not lost,
            // because delEdit rewinds with beforeFirst() before it copies rows.
            if (rs.next()) {
                jTable1.setModel(new delEdit(rs));

                // Column 0 is fixed at 70 pixels and column 3 at 30, so the query result must have
                // at least four columns, or getColumn(3) throws.
                jTable1.getColumnModel().getColumn(0).setMinWidth(70);
                jTable1.getColumnModel().getColumn(0).setMaxWidth(70);
                jTable1.getColumnModel().getColumn(3).setMinWidth(30);
                jTable1.getColumnModel().getColumn(3).setMaxWidth(30);

              // After a hit the field is emptied, ready for the next word.
              ktf.setText("");
            } else {
                ktf.setText(ktf.getText() + "はみつかりませんでした\n\n");
                ktf.setText("別の言葉で試してください");
                ktf.setText("");
            }

            rs.close();
            stmt.close();
            con.close();

        } catch (SQLException e) {
            // Any failure in connecting, querying or building the model shows the exception text
            // in the search field; the old table model stays in place.
            ktf.setText("データベースエラー:" + e.toString() + "\n");
            e.printStackTrace();
        } finally {
            // エラー時も接続を閉じる (閉じた接続の close() は何もしない)
            try {
                if (con != null) {
                    con.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Maps each char in U+3040..U+309A to the char 96 (0x60) higher, which moves a hiragana letter
     * onto its katakana letter; for example 'あ' U+3042 becomes 'ア' U+30A2. All other chars are
     * copied as they are, and the result has the same length as the input.
     */
    public static String Hira2Kata(String Hira) { //ひらがなからカタカナへ変換
        StringBuffer mojiretsu = new StringBuffer();
        for (int i = 0; i < Hira.length(); i++) {
            // Works per UTF-16 char, so surrogate pairs are copied unchanged, since their values
            // lie outside the range.
            char ichimoji = Hira.charAt(i);
            //U+3040～U+309Aの範囲の文字を対象とする
            if (ichimoji >= '\u3040' && ichimoji <= '\u309a') {
                // 96を足すとカタカナにコード変換される
                ichimoji += 96;
            }
            // The append happens for every char, converted or not, so the text keeps its order and
            // its length.
            mojiretsu.append(ichimoji);
        }
        return mojiretsu.toString();
    }

    private void ktfFocusGained(FocusEvent evt) {                                        
        // InputSubset.KANJI is only a hint to the platform input method; what it changes depends
        // on the IME in use, and the search converts hiragana to katakana either way.
        ktf.getInputContext().setCharacterSubsets(new Character.Subset[]{InputSubset.KANJI});
        
    }

    /**
     * Fills the three result fields from the clicked row and copies its column-0 value, so one
     * click puts the code on the clipboard without pressing copy.
     */
    private void jTable1MouseClicked(MouseEvent evt) {
        // An empty table also gives -1 here, which covers clicks before any search.
        if (jTable1.getSelectedRow() < 0) { //Ctrl+クリックで選択が外れた
            return;
        }
        // The String casts hold because delEdit stores every cell as a String, with NULL stored as
        // "".
        cdld.setText((String) jTable1.getValueAt(jTable1.getSelectedRow(), 0));
        bmld.setText((String) jTable1.getValueAt(jTable1.getSelectedRow(), 1));
        knld.setText((String) jTable1.getValueAt(jTable1.getSelectedRow(), 2));

         // The code is read back from cdld after it has been set, so the clipboard gets the same
         // text the field shows.
         Clipboard clipboard
            = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection selection = new StringSelection(cdld.getText());
        
        // A null owner means no callback is made when another program later replaces the clipboard
        // contents.
        clipboard.setContents(selection, null);
            
    }
 
    /**
     * Copies whatever is now in cdld, including any edits the user typed into the field after
     * clicking a row.
     */
    private void copycodeBActionPerformed(ActionEvent evt) {
        Clipboard clipboard
            = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection selection = new StringSelection(cdld.getText());

        clipboard.setContents(selection, null);
    }

    /**
     * Copies the contents of bmld, which holds column 1 of the last clicked row unless it has been
     * edited since.
     */
    private void copykanjiBActionPerformed(ActionEvent evt) {
        Clipboard clipboard
            = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection selection = new StringSelection(bmld.getText());

        clipboard.setContents(selection, null);
    }

    /**
     * Copies the contents of knld, which holds column 2 of the last clicked row unless it has been
     * edited since.
     */
    private void copykanaBActionPerformed(ActionEvent evt) {
          Clipboard clipboard
            = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection selection = new StringSelection(knld.getText());

        clipboard.setContents(selection, null);
    }

  /**
   * Same search as kensakuBActionPerformed, started by Enter in the field; any change to one of
   * them has to be made in the other as well.
   */
  private void ktfActionPerformed(ActionEvent evt) {

        try {
            Class.forName("org.hsqldb.jdbcDriver");
        } catch (ClassNotFoundException e) {
            ktf.setText("エラーです。\n");
            return;
        }

        Connection con = null;
        try {
            con = DriverManager.getConnection("jdbc:hsqldb:file:lib/b/b081212");

            String KATAKANA = Hira2Kata(ktf.getText());//カタカナ変換

            String sql = "select * from \"b081212\" where \"カナ\" like ?"; //カラムを「"」で括る
            // The result set has to be scrollable here too, since delEdit moves its cursor back
            // and forth.
            PreparedStatement stmt = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, "%" + KATAKANA + "%");
            ResultSet rs = stmt.executeQuery();

            // On a hit the table model is replaced as a whole, so the rows from the previous
            // search are dropped and not merged.
            if (rs.next()) {
                jTable1.setModel(new delEdit(rs));

                jTable1.getColumnModel().getColumn(0).setMinWidth(70);
                jTable1.getColumnModel().getColumn(0).setMaxWidth(70);
                jTable1.getColumnModel().getColumn(3).setMinWidth(30);
                jTable1.getColumnModel().getColumn(3).setMaxWidth(30);

                ktf.setText("");
            } else {
                ktf.setText(ktf.getText() + "はみつかりませんでした\n\n");
                ktf.setText("別の言葉で試してください");
                ktf.setText("");
            }

            rs.close();
            stmt.close();
            con.close();

        } catch (SQLException e) {
            ktf.setText("データベースエラー:" + e.toString() + "\n");
            e.printStackTrace();
        } finally {
            // エラー時も接続を閉じる (閉じた接続の close() は何もしない)
            try {
                if (con != null) {
                    con.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
  }

    /**
     * The frame is created on the event dispatch thread through invokeLater, as Swing requires;
     * main returns at once and the window keeps the program running.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                new byoudockf2().setVisible(true);
            }
        });
    }

}
