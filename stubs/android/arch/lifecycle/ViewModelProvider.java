// Stand-in for android.arch.lifecycle.ViewModelProvider (lifecycle-viewmodel 1.1.1, not served): hands out the
// ViewModel of a class from a ViewModelStore, making it with the Factory the first time.
// ViewModelProviders.of(...) (served extensions 1.1.0) builds it with (ViewModelStore, Factory).
package android.arch.lifecycle;

import android.app.Application;

public class ViewModelProvider {

    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    public static class NewInstanceFactory implements Factory {
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            try {
                return modelClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        }
    }

    public static class AndroidViewModelFactory extends NewInstanceFactory {
        private static AndroidViewModelFactory instance;
        private final Application application;

        public static AndroidViewModelFactory getInstance(Application application) {
            if (instance == null) {
                instance = new AndroidViewModelFactory(application);
            }
            return instance;
        }

        public AndroidViewModelFactory(Application application) {
            this.application = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            if (AndroidViewModel.class.isAssignableFrom(modelClass)) {
                try {
                    return modelClass.getConstructor(Application.class).newInstance(application);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                }
            }
            return super.create(modelClass);
        }
    }

    private final ViewModelStore store;
    private final Factory factory;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        // A class with no canonical name, such as a local or anonymous class, gives a key ending
        // in "null" here, while the library throws IllegalArgumentException.
        String key = "android.arch.lifecycle.ViewModelProvider.DefaultKey:" + modelClass.getCanonicalName();
        ViewModel viewModel = store.get(key);
        if (modelClass.isInstance(viewModel)) {
            return modelClass.cast(viewModel);
        }
        T created = factory.create(modelClass);
        store.put(key, created);
        return created;
    }
}
