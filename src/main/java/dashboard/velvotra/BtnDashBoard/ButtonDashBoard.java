/*
 * Plain data holder for one dashboard button's colours, label and icon resource.
 */
package dashboard.velvotra.BtnDashBoard;

public class ButtonDashBoard {
    public int background_layout;
    public int background_btn;
    public int TextColor;
    public String Name;
    public int icon;
}
