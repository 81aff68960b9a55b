package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.melsanor.live.LiveViewModel;

/**
 * Makes the view model of the live room with this id.
 */
public class RoomKeyProvider {

    public static ViewModelProvider.Factory create(String roomId) {
        return new ViewModelProvider.Factory() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new LiveViewModel();
            }
        };
    }
}
