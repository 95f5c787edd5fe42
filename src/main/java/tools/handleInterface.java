/*
 * Generic callback with one method that receives a single value of type T.
 */
package tools;

public interface handleInterface <T>{
    void onRead(T data);
}
