package unnamed;

/**
 * Copies a page's routed parameters from its intent into its fields. The router loads it as
 * {@code <page class>$$ARouter$$Autowired}.
 */
public interface ParamInjector {
    void inject(Object target);
}
