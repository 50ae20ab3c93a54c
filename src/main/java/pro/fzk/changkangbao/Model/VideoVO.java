/*
 * Declares an empty type that holds no fields and defines no methods.
 */
package pro.fzk.changkangbao.Model;

public class VideoVO {
}
