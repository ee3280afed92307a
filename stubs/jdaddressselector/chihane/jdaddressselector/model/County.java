// Stand-in for chihane.jdaddressselector.model.County (the app's modified JDAddressSelector, not served).
package chihane.jdaddressselector.model;

public class County {
    public int id;
    public String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
