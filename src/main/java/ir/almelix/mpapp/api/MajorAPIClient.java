package ir.almelix.mpapp.api;

import java.util.concurrent.Callable;

import retrofit2.Retrofit;
import service.ApiService;

/**
 * Holds the Retrofit client and the engine API built from it; ApiClientInitCallback fills both once
 * InitTask has given the base URL.
 */
public class MajorAPIClient {
    public Retrofit retrofit;
    public ApiService apiService;

    /**
     * Gives the engine's base URL: the system property engine.url, or the engine on this machine.
     */
    public class InitTask implements Callable<String> {
        @Override
        public String call() {
            return System.getProperty("engine.url", "http://127.0.0.1:8380/");
        }
    }
}
