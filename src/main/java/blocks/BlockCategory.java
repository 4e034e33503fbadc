/*
 * Groups blocks into categories whose display text is localized per constant name.
 */
package blocks;

import engine.Language;

public enum BlockCategory {
    SIMPLE,
    DEADLY,
    MACHINERY,
    EQUIPMENT,
    DEV;

    @Override
    public String toString() {
        return Language.getString(":UIBlockCategory" + name());
    }
}
