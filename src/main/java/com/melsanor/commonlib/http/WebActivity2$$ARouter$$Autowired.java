/*
 * Copies the intent extras web_title, web_url and web_type into the public fields of the
 * WebActivity2 given as target; any other target type makes the cast throw ClassCastException.
 */
package com.melsanor.commonlib.http;

import com.alibaba.android.arouter.facade.service.SerializationService;

import unnamed.ParamInjector;
import unnamed.RouterManager;

public class WebActivity2$$ARouter$$Autowired implements ParamInjector {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        this.serializationService = RouterManager.getInstance().getService(SerializationService.class);
        WebActivity2 substitute = (WebActivity2) target;
        substitute.title = substitute.getIntent().getStringExtra("web_title");
        substitute.url = substitute.getIntent().getStringExtra("web_url");
        // A missing web_type leaves type unchanged, because its current value is passed as the
        // default.
        substitute.type = substitute.getIntent().getIntExtra("web_type", substitute.type);
    }
}
