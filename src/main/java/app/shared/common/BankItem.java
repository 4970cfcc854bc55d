/*
 * One bank a deposit can go through: the name shown, the code sent to the backend as the
 * deposit mode, and the icon drawn beside it.
 */
package app.shared.common;

public class BankItem {
    private final String name;
    private final String code;
    private final int iconResId;

    public BankItem(String name, String code, int iconResId) {
        this.name = name;
        this.code = code;
        this.iconResId = iconResId;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getIconResId() {
        return iconResId;
    }
}
