/* Stand-in for Expo's ReactActivityDelegateWrapper. */
package expo.modules

import com.facebook.react.*

class ReactActivityDelegateWrapper(activity: ReactActivity, isNewArchitectureEnabled: Boolean, val delegate: ReactActivityDelegate) :
    ReactActivityDelegate(activity, delegate.mainComponentName)
