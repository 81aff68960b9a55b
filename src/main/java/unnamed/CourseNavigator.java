package unnamed;

import java.util.Map;

/**
 * The course a playlist belongs to, as the Flutter side described it; it gets it back to open the
 * course.
 */
public class CourseNavigator {

    private final Map<String, Object> courseInfo;

    public CourseNavigator(Map<String, Object> courseInfo) {
        this.courseInfo = courseInfo;
    }

    public Map<String, Object> getCourseInfo() {
        return courseInfo;
    }
}
