package com.fenraren.bean;

/**
 * 表格行传输格式bean
 *
 */
public class RowBean  {
    
    /**
     * Defaults to 0, which cannot be told apart from an explicit first index.
     */
    private int index;
    
    /**
     * Columns are typed Object, so callers must cast on read. A wrong cast fails only at run time.
     */
    private Object Column_1;
   
    private Object Column_2;
    
    private Object Column_3;
    
    private Object Column_4;
    /**
     * @return the index
     */
    public int getIndex() {
        return index;
    }

    /**
     * @param index the index to set
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * @return the Column_1
     */
    public Object getColumn_1() {
        return Column_1;
    }

    /**
     * @param Column_1 the Column_1 to set
     */
    public void setColumn_1(Object Column_1) {
        this.Column_1 = Column_1;
    }

    /**
     * @return the Column_2
     */
    public Object getColumn_2() {
        return Column_2;
    }

    /**
     * @param Column_2 the Column_2 to set
     */
    public void setColumn_2(Object Column_2) {
        this.Column_2 = Column_2;
    }

    /**
     * @return the Column_3
     */
    public Object getColumn_3() {
        return Column_3;
    }

    /**
     * @param Column_3 the Column_3 to set
     */
    public void setColumn_3(Object Column_3) {
        this.Column_3 = Column_3;
    }

    /**
     * @return the Column_4
     */
    public Object getColumn_4() {
        return Column_4;
    }

    /**
     * @param column_4 the Column_4 to set
     */
    public void setColumn_4(Object column_4) {
        // The parameter differs from the field only in case, so the assignment without this still
        // targets the field.
        Column_4 = column_4;
    }

}
