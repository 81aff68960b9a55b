/*
 * Builds a ViewModelProvider factory that ignores the requested class and returns a new
 * StatisticViewModel for the given course type and id; the application argument is not passed on,
 * and the unchecked cast holds only when StatisticViewModel is asked for.
 */
package unnamed;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.melsanor.live.viewmodels.StatisticViewModel;

/**
 * Makes the watch-time statistics view model of a course.
 */
public class StatisticFactory {

    public static ViewModelProvider.Factory create(Application application, int courseType, int courseId) {
        return new ViewModelProvider.Factory() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new StatisticViewModel(courseType, courseId);
            }
        };
    }
}
