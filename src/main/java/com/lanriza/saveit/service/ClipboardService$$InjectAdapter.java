package com.lanriza.saveit.service;

import android.content.ClipboardManager;

import com.lanriza.saveit.download.DownloadManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} implementation which creates {@link ClipboardService} instances
 * and injects their fields.
 */
public final class ClipboardService$$InjectAdapter extends Binding implements MembersInjector, Provider
{
    private Binding<ClipboardManager> clipboardManagerBinding;
    private Binding<EventBus> busBinding;
    private Binding<DownloadManager> downloadManagerBinding;
    
    /**
     * Registers under both the provide key and the members-injection key for ClipboardService.
     */
    public ClipboardService$$InjectAdapter()
    {
        super("com.lanriza.saveit.service.ClipboardService",
                "members/com.lanriza.saveit.service.ClipboardService", false, ClipboardService.class);
    }
    
    /**
     * Requests the bindings of the injected fields from dagger's internal linker
     *
     * @param linker
     */
    @Override
    public void attach(final Linker linker)
    {
        // Keys are fully qualified type names and must match those of the providing module.
        this.clipboardManagerBinding = (Binding<ClipboardManager>) linker.requestBinding("android.content.ClipboardManager", ClipboardService.class, this.getClass().getClassLoader());
        this.busBinding = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ClipboardService.class, this.getClass().getClassLoader());
        this.downloadManagerBinding = (Binding<DownloadManager>) linker.requestBinding("com.lanriza.saveit.download.DownloadManager", ClipboardService.class, this.getClass().getClassLoader());
    }
    
    /**
     * Adds the bindings of the injected fields to the members injection set
     *
     * @param getBindings              Bindings needed to get an instance
     * @param injectMembersBindings    Bindings needed to inject the members
     */
    @Override
    public void getDependencies(final Set getBindings, final Set injectMembersBindings)
    {
        // Nothing is needed to construct the service, so only the members set receives bindings.
        injectMembersBindings.add(this.clipboardManagerBinding);
        injectMembersBindings.add(this.busBinding);
        injectMembersBindings.add(this.downloadManagerBinding);
    }
    
    @Override
    public Object get()
    {
        // Builds a new instance on every call.
        return this.newInstance();
    }
    
    @Override
    public void injectMembers(final Object object)
    {
        // Throws ClassCastException if given anything other than a ClipboardService.
        this.injectFields((ClipboardService) object);
    }
    
    /**
     * Creates a new instance with its fields injected
     *
     * @return an instance of {@code ClipboardService}
     */
    public ClipboardService newInstance()
    {
        // Uses the no-argument constructor, then fills the fields.
        ClipboardService result = new ClipboardService();
        this.injectFields(result);
        return result;
    }
    
    /**
     * Initializes all the injected fields of the service
     *
     * @param object
     */
    @SuppressWarnings("ConstantConditions")
    public void injectFields(final ClipboardService object)
    {
        // attach must have run first; otherwise these bindings are null and this throws.
        object.clipboardManager = this.clipboardManagerBinding.get();
        object.mBus = this.busBinding.get();
        object.downloadManager = this.downloadManagerBinding.get();
    }
    
}
