/*
 * Reads remote switch states and material entries from the bbase switch and account services for
 * the subclasses that name them.
 */
package daltedex.matrix.flashlight.common;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;

public class CommConfigEnv
{
    public static boolean isSwitchOpen(String key)
    {
        Boolean open = bbase.switches().isSwitchOpenCanNull(key);
        bbase.loge("vz-CommConfigEnv", key + ":" + open);
        // A switch with no known state (null) counts as closed.
        if (open != null)
        {
            return open;
        }

        return false;
    }

    public static AccountConfig.MaterialBean getOtherMaterial(int index) {
        // Casts the entry at index of the material's others collection; subclasses pass fixed
        // indices.
        return (AccountConfig.MaterialBean) bbase.account().getMaterial().getOthers().get(index);
    }
}
