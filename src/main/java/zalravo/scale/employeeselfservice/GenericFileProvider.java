/*
 * Subclasses FileProvider with no added behaviour, giving the app its own provider class.
 */
package zalravo.scale.employeeselfservice;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
