package sollaro.com.sis.stubserver;

/** One endpoint. */
interface Route {
    Res handle(Req r) throws Exception;
}
