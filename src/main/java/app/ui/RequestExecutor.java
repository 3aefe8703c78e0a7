/*
 * Contract for running one Volley request and returning its network response or throwing
 * VolleyError.
 */
package app.ui;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * 执行 Volley 请求并返回结果。
 */

public interface RequestExecutor {
    NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
