/*
 * Names specific remote switches and material slots on top of CommConfigEnv, so callers ask for a
 * flag or material without repeating its key or index.
 */
package daltedex.matrix.flashlight.common;

import com.daltedex.business.base.AccountConfig;

public class FlashConfig extends CommConfigEnv
{
    public static class SwitchFlags
    {
        /**
         * Each of these switches reads as false when its state is unknown.
         */
        public static boolean isSw62Open()
        {
            return isSwitchOpen("sw62");
        }

        public static boolean isSw79Open()
        {
            return isSwitchOpen("sw79");
        }

        public static boolean isSw85Open()
        {
            return isSwitchOpen("sw85");
        }
    }

    public static class MaterialFlags
    {
        public static AccountConfig.MaterialBean getPromoMaterial()
        {
            // Needs at least four entries in the others collection.
            return getOtherMaterial(3);
        }

        public static AccountConfig.MaterialBean getDefaultMaterial()
        {
            return getOtherMaterial(0);
        }
    }
}
