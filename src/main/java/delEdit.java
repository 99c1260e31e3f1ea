import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Objects;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model holding a full in-memory copy of a result set, with every cell stored as the String
 * from toString(), and a SQL NULL as an empty String.
 */
class delEdit extends AbstractTableModel {

    private Vector<String> columnNames;
    private Vector<Vector> data;
    private int numOfRec;

    public delEdit(ResultSet rs) throws SQLException {


        try {
            //カラム数の取得
            ResultSetMetaData rm = rs.getMetaData();
            int cnum = rm.getColumnCount();

            // カラム名の取得
            columnNames = new Vector<String>(cnum);
            for (int i = 1; i <= cnum; i++) {
                columnNames.addElement(rm.getColumnName(i));
            }

            // データの取得
            data = new Vector<Vector>();
            // last() then getRow() gives the number of hits, for example 12 for twelve rows.
            // beforeFirst() rewinds, so getRow() reads 0 and the loop starts again at the first
            // row. This needs a scrollable result set.
            rs.last(); //カーソル移動
            numOfRec = rs.getRow();  //カーソルが移動した行を解析
            System.out.println(numOfRec); 
            rs.beforeFirst(); //冒頭にカーソルを戻す
            numOfRec = rs.getRow();
            System.out.println(numOfRec);
            while (rs.next()) { //データの次の行をループ
                Vector<String> rowdata = new Vector<String>();
                for (int i = 1; i <= cnum; i++) {
                    rowdata.addElement(Objects.toString(rs.getObject(i), ""));     //次の値を保存
                }
                data.addElement(rowdata);   //Vectorデータに追加
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e; //呼び出し側でエラー表示
        }
    }

    public int getRowCount() { //実際のデータ数を返す
        return data.size();
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    /**
     * row and column here are model indices; JTable converts from view order before calling.
     */
    public Object getValueAt(int row, int column) {
        Vector rowdata = data.elementAt(row);
        return rowdata.get(column);
    }

      @Override
      public String getColumnName(int column) {
        return columnNames.get(column);
    }
}
