/*
 * Member property contract that also exposes a setter typed as both RewardAdHolder and Function2.
 */
package app.util2;

import app.function.Function2;

public interface DelegatedVariableDescriptor extends MemberPropertyDescriptor, PropertyDescriptor {
    DelegatedSetter getSetter();

    public interface DelegatedSetter extends RewardAdHolder, Function2 {
    }
}
