/*
 * Mutable record of one test: title, summary, a selection flag and a raw list of items, all
 * starting empty or false.
 */
package za.sollaRex.OpenMobile.model;

import java.util.ArrayList;

public final class TestRecord {
    public String title;
    public String summary;
    public boolean selected;
    /**
     * Raw ArrayList, so the element type is not checked.
     */
    public ArrayList items;

    public TestRecord() {
        title = "";
        summary = "";
        selected = false;
        items = new ArrayList();
    }
}
