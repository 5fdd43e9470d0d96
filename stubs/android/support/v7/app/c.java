/* Stand-in: AppCompatActivity under a name no registry serves; it is the real AppCompatActivity. */
package android.support.v7.app;

public class c extends AppCompatActivity {
}
