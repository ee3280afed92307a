// Stand-in for chihane.jdaddressselector.model.Province (the app's modified JDAddressSelector, not served).
package chihane.jdaddressselector.model;

public class Province {
    public int id;
    public String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
