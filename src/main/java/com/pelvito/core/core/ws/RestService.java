/*
 * Retrofit interface: each method posts its body as JSON and hands the parsed answer to the
 * callback instead of returning it.
 */
package com.pelvito.core.core.ws;

import com.pelvito.core.model.data.ConfigResult;
import com.pelvito.core.model.data.StartMunicipyData;
import com.pelvito.core.model.data.StartMunicipyResult;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/** The town's web service. */
public interface RestService {

    @POST("/startMunicipy")
    void startMunicipy(@Body StartMunicipyData data, Callback<StartMunicipyResult> callback);

    /** data: ID, MunID, lang, alerts and type, the WS_TipoModificacionConfig's name. */
    @POST("/config")
    void config(@Body Map<String, String> data, Callback<ConfigResult> callback);
}
