// Stand-in for JMessage's MessageContent (cn.jpush.im.android.api.content)
package cn.jpush.im.android.api.content;

public abstract class MessageContent {
}
