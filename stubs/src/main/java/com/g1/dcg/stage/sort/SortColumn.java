// Host stand-in: one column of a dataflow sort (order 1 ascending, type 0 text).
package com.g1.dcg.stage.sort;

public class SortColumn {

    private String name;
    private int order;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
