// Start command (README): the host's part only. Starts the stand-in server (stubs/server) on 127.0.0.1,
// points the app's api setting at it, and in Robolectric (the Android host here) creates CxcApplication,
// launches the manifest's MAIN/LAUNCHER activity the way Android does, prints the texts on the screen and
// writes a PNG of it. Robolectric needs a JUnit runner to build its sandbox, so the host runs in one.
package stubs.start

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import kotlin.system.exitProcess

fun main() {
    System.setProperty("xcnet.api.host", stubs.server.StubServer.start())
    val result = JUnitCore.runClasses(AppHost::class.java)
    result.failures.forEach { println(it.trace) }
    stubs.server.StubServer.stop()
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(info.name) as Class<android.app.Activity>
        val activity = Robolectric.buildActivity(type, launch.setClassName(app, info.name)).setup().get()
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        val root = activity.window.decorView
        println("Screen of ${info.name}:")
        texts(root).forEach { println("  $it") }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            println("Dialog on top:")
            texts(dialog.window!!.decorView).forEach { println("  $it") }
        }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen.png").absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("PNG: $file")
    }

    private fun texts(v: View): List<String> = when {
        !v.isShown || !v.getGlobalVisibleRect(Rect()) -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
