/*
 * Lists the four HTTP verbs that requests in this library name.
 */
package core.library.com.http;

public enum Method {
    GET, POST, PUT, DELETE
}
