/*
 * Two-tab settings screen. The Server tab edits a local copy of the jumpscare settings held in
 * ClientConfigState and sends them as an NBT tag inside ApplyServerConfigC2S. The Client tab lists
 * every texture from JumpscareTextures with an ON/OFF toggle and saves the choices to the
 * JumpscareConfig client spec. All widgets of both tabs are added once during setup, and
 * updateEnabledState hides or disables those of the inactive tab. Each m_86600_ call checks
 * ClientConfigState.snapshotVersion and copies in newer server values. The texture list is loaded
 * lazily once per screen instance; loading also converts nested config tables and adds textures
 * missing from the config.
 */
package Nihil.Mods.horrid_faces.Config.screen;

import Nihil.Mods.horrid_faces.Client.ClientConfigState;
import Nihil.Mods.horrid_faces.Client.JumpscareTexturePicker;
import Nihil.Mods.horrid_faces.Config.JumpscareConfig;
import Nihil.Mods.horrid_faces.Network.HFNetwork;
import Nihil.Mods.horrid_faces.Network.msg.ApplyServerConfigC2S;
import Nihil.Mods.horrid_faces.Network.msg.RequestServerConfigC2S;
import Nihil.Mods.horrid_faces.Utils.JumpscareTextures;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class HFConfigScreen extends Screen {
    /**
     * Selects which tab's widgets are visible and which branch the render, click and scroll
     * handlers take.
     */
    public enum Tab { CLIENT, SERVER }
    private Tab activeTab = Tab.CLIENT;

    private Button btnClose;
    private Button btnTabClient;
    private Button btnTabServer;

    // ===== Gate
    private boolean isSingleplayer;
    private boolean hasPerms;         // op level >= 2
    /**
     * Only controls whether the Server tab button is active; whether the server widgets can be
     * edited depends on canEditServer.
     */
    private boolean canAccessServerTab;

    // ===== Server UI
    private EditBox txtDefaultMin;
    private EditBox txtFullMoonMin;
    private EditBox txtVariationSec;
    private EditBox txtEffectTicks;
    private Button  btnToggleIncrease;
    private Button  btnToggleParalysis;
    private Button  btnToggleEvent;
    private Button  btnToggleSounds;
    private Button  btnSaveServer;

    // ===== Server snapshot (espejo de lo recibido del server)
    private int     defaultMin;
    private int     fullMoonMin;
    private int     variationSec;
    private int     effectTicks;
    private boolean increaseWithDays;
    private boolean applyParalysis;
    private boolean allowEvent;
    private boolean playSounds;
    /**
     * Set by setServerEditability, but refreshServerSnapshot replaces it with
     * ClientConfigState.canEdit during setup and on every version change.
     */
    private boolean canEditServer;
    private int seenSnapshotVersion = -1;

    // ===== Client UI
    private boolean clientLoaded = false;

    /**
     * enabled is flipped in memory by toggleClientAt. displayKey is computed once and used both as
     * the row label and as the sort key.
     */
    private static class TextureEntry {
        final ResourceLocation rl;
        boolean enabled;
        final String displayKey;
        TextureEntry(ResourceLocation rl, boolean enabled) {
            this.rl= rl;
            this.enabled=enabled;
            this.displayKey = shortenKey(rl.toString());
        }
    }
    /**
     * Kept sorted by lowercase displayKey, so the scroll offset, the click hit test and the render
     * loop all index the same order.
     */
    private final List<TextureEntry> textureEntries = new ArrayList<>();
    /**
     * clientRowH is shared by itemsPerPage, the click hit test and the row drawing, so changing it
     * moves all three together.
     */
    private int clientListX, clientListY, clientListW, clientRowH = 28;
    private Button btnSaveClient;
    private int clientThumb = 24;
    /**
     * Index of the first visible row; the scroll handler keeps it between 0 and size minus rows
     * per page.
     */
    private int clientScroll = 0;

    public HFConfigScreen() {
        super(Component.m_237113_("Face of Horror Config"));
    }

    /**
     * Only stores the tab: no server request is sent here. If this is called before setup, the
     * updateEnabledState call at the end of setup applies it.
     */
    public void setInitialTab(Tab tab) { this.activeTab = tab; }

    public void setServerEditability(boolean canEdit) {
        this.canEditServer = canEdit;
    }

    // ===== Lifecycle
    @Override
    protected void m_7856_() {
        super.m_7856_();
        Minecraft mc = Minecraft.m_91087_();
        isSingleplayer = mc.m_91091_();
        hasPerms = mc.f_91074_ != null && mc.f_91074_.m_20310_(2);
        // The tab is reachable in singleplayer, or in multiplayer when the player passes the
        // level-2 check.
        canAccessServerTab = isSingleplayer || hasPerms;

        // Cerrar
        this.btnClose = Button.m_253074_(Component.m_237113_("Done"), b -> m_7379_())
                .m_252794_(this.f_96543_ - 90, 10).m_253046_(80, 20).m_253136_();
        this.m_142416_(btnClose);

        // Tabs
        this.btnTabClient = Button.m_253074_(Component.m_237113_("Client"), b -> switchTab(Tab.CLIENT))
                .m_252794_(10, 10).m_253046_(80, 20).m_253136_();
        this.btnTabServer = Button.m_253074_(Component.m_237113_("Server"), b -> switchTab(Tab.SERVER))
                .m_252794_(95, 10).m_253046_(80, 20).m_253136_();
        this.m_142416_(btnTabClient);
        this.m_142416_(btnTabServer);

        // The button stays visible but inactive, and the tooltip explains why.
        this.btnTabServer.f_93623_ = canAccessServerTab;
        if (!canAccessServerTab) this.btnTabServer.m_257544_(Tooltip.m_257550_(Component.m_237113_("Requires OP permissions or Singleplayer")));

        // Construir UI de cada tab
        buildServerControls();

        // Snapshot inicial del server
        refreshServerSnapshot();
        // force is true so every text field is filled whatever m_93696_ reports. The fields were
        // built from the zero defaults, because buildServerControls runs before
        // refreshServerSnapshot.
        applyServerSnapshotToFields(true);
        // Records the current version so the first m_86600_ call does not reapply the same
        // snapshot.
        seenSnapshotVersion = ClientConfigState.snapshotVersion;

        // UI cliente
        clientListX = this.f_96543_/2 - 120;
        clientListY = 60;
        clientListW = 240;
        // Right-aligned above the list: x = clientListX + 240 - 50, y = 60 - 24 = 36.
        this.btnSaveClient = Button.m_253074_(Component.m_237113_("Save"), b -> saveClientConfig())
                .m_252794_(clientListX + clientListW - 50, clientListY - 24)
                .m_253046_(50, 20).m_253136_();
        this.m_142416_(btnSaveClient);
        ensureClientLoaded();

        // Needed because every widget of both tabs was added to the screen; without this call, the
        // inactive tab's widgets would show until the first m_86600_.
        updateEnabledState();
    }

    /**
     * Clicking the tab that is already active does nothing. Entering the Server tab asks the
     * server for its config, and any resulting snapshot change is picked up by the version check
     * in m_86600_.
     */
    private void switchTab(Tab tab) {
        if (activeTab == tab) return;
        activeTab = tab;

        if (tab == Tab.SERVER) {
            HFNetwork.CHANNEL.sendToServer(new RequestServerConfigC2S());
        }
        updateEnabledState();
    }

    // ===== BUILD UI
    private void buildServerControls() {
        // Labels sit at x and fields at x + 160. Rows advance 24, 24, 24, 24, 24, then 28, 28, 28,
        // which must match the label steps in m_88315_ or labels and widgets drift apart.
        int x = this.f_96543_/2 - 120;
        int y = 60;
        int fieldX = x + 160;
        int wField = 70;
        int h = 20;

        txtDefaultMin = new EditBox(this.f_96547_, fieldX, y, wField, h, Component.m_237113_("default minutes"));
        // Allowed ranges: default minutes 1–60, full-moon minutes 1–20, variation 0–60 seconds,
        // paralysis ticks 0–12000; saveServerConfig repeats the same limits.
        configureIntField(txtDefaultMin, 1, 60, () -> defaultMin, v -> defaultMin = v);
        this.m_142416_(txtDefaultMin);
        y += 24;

        txtFullMoonMin = new EditBox(this.f_96547_, fieldX, y, wField, h, Component.m_237113_("full-moon minutes"));
        configureIntField(txtFullMoonMin, 1, 20, () -> fullMoonMin, v -> fullMoonMin = v);
        this.m_142416_(txtFullMoonMin);
        y += 24;

        txtVariationSec = new EditBox(this.f_96547_, fieldX, y, wField, h, Component.m_237113_("variation (sec)"));
        configureIntField(txtVariationSec, 0, 60, () -> variationSec, v -> variationSec = v);
        this.m_142416_(txtVariationSec);
        y += 24;

        // Each toggle flips its snapshot field and relabels itself. The value is sent only when
        // Save is pressed.
        btnToggleIncrease = Button.m_253074_(boolText(increaseWithDays), b -> {
            increaseWithDays = !increaseWithDays;
            b.m_93666_(boolText(increaseWithDays));
        }).m_252794_(fieldX, y).m_253046_(wField, h).m_253136_();
        this.m_142416_(btnToggleIncrease);
        y += 24;

        txtEffectTicks = new EditBox(this.f_96547_, fieldX, y, wField, h, Component.m_237113_("paralysis ticks"));
        configureIntField(txtEffectTicks, 0, 12000, () -> effectTicks, v -> effectTicks = v);
        this.m_142416_(txtEffectTicks);
        y += 24;

        btnToggleParalysis = Button.m_253074_(boolText(applyParalysis), b -> {
            applyParalysis = !applyParalysis;
            b.m_93666_(boolText(applyParalysis));
        }).m_252794_(fieldX, y).m_253046_(wField, h).m_253136_();
        this.m_142416_(btnToggleParalysis);
        y += 28;

        // allowEvent
        btnToggleEvent = Button.m_253074_(boolText(allowEvent), b -> {
            allowEvent = !allowEvent;
            b.m_93666_(boolText(allowEvent));
        }).m_252794_(fieldX, y).m_253046_(wField, h).m_253136_();
        this.m_142416_(btnToggleEvent);
        y += 28;

        // playSounds
        btnToggleSounds = Button.m_253074_(boolText(playSounds), b -> {
            playSounds = !playSounds;
            b.m_93666_(boolText(playSounds));
        }).m_252794_(fieldX, y).m_253046_(wField, h).m_253136_();
        this.m_142416_(btnToggleSounds);
        y += 28;

        // Save to server
        btnSaveServer = Button.m_253074_(Component.m_237113_("Save"), b -> saveServerConfig())
                .m_252794_(this.f_96543_ - 90, 236).m_253046_(wField, h).m_253136_();
        this.m_142416_(btnSaveServer);
    }

    /**
     * Text is limited to 6 characters, and the filter accepts only digits, including the empty
     * string. The responder parses the text, keeps the current value when parsing fails (for
     * example an empty box), clamps it and stores it. Typing 75 into default minutes stores 60,
     * but the box still shows 75.
     */
    private void configureIntField(EditBox box, int min, int max, IntSupplier getter, IntConsumer setter) {
        box.m_94199_(6);
        box.m_94153_(s -> s.matches("\\d*"));
        box.m_94144_(Integer.toString(getter.getAsInt()));
        box.m_94151_(s -> {
            int v = parseIntSafe(s, getter.getAsInt());
            v = clamp(v, min, max);
            setter.accept(v);
        });
    }

    /**
     * Copies every server value from ClientConfigState, discarding any unsaved local edits,
     * including toggle states.
     */
    private void refreshServerSnapshot() {
        this.defaultMin        = ClientConfigState.defaultIntervalMin;
        this.fullMoonMin       = ClientConfigState.fullMoonIntervalMin;
        this.variationSec      = ClientConfigState.variationSeconds;
        this.increaseWithDays  = ClientConfigState.increaseWithDays;
        this.effectTicks       = ClientConfigState.effectTimeTicks;
        this.applyParalysis    = ClientConfigState.applyParalysis;
        this.allowEvent        = ClientConfigState.allowEvent;
        this.playSounds        = ClientConfigState.playSounds;
        this.canEditServer     = ClientConfigState.canEdit;
    }

    /**
     * When force is false, a text field is overwritten only if m_93696_ is false for it, so a box
     * the user is typing in keeps its text. Toggle labels are always refreshed. The null checks
     * allow this to run before the widgets exist.
     */
    private void applyServerSnapshotToFields(boolean force) {
        if (txtDefaultMin != null && (force || !txtDefaultMin.m_93696_()))
            txtDefaultMin.m_94144_(Integer.toString(defaultMin));
        if (txtFullMoonMin != null && (force || !txtFullMoonMin.m_93696_()))
            txtFullMoonMin.m_94144_(Integer.toString(fullMoonMin));
        if (txtVariationSec != null && (force || !txtVariationSec.m_93696_()))
            txtVariationSec.m_94144_(Integer.toString(variationSec));
        if (txtEffectTicks != null && (force || !txtEffectTicks.m_93696_()))
            txtEffectTicks.m_94144_(Integer.toString(effectTicks));

        if (btnToggleIncrease != null) btnToggleIncrease.m_93666_(boolText(increaseWithDays));
        if (btnToggleParalysis != null) btnToggleParalysis.m_93666_(boolText(applyParalysis));
        if (btnToggleEvent != null) btnToggleEvent.m_93666_(boolText(allowEvent));
        if (btnToggleSounds != null) btnToggleSounds.m_93666_(boolText(playSounds));
    }

    /**
     * Re-reads each box with the same parse, fallback and clamp as its responder; an emptied box
     * keeps its last stored value.
     */
    private void saveServerConfig() {
        // Leer campos
        defaultMin   = clamp(parseIntSafe(txtDefaultMin.m_94155_(), defaultMin), 1, 60);
        fullMoonMin  = clamp(parseIntSafe(txtFullMoonMin.m_94155_(), fullMoonMin), 1, 20);
        variationSec = clamp(parseIntSafe(txtVariationSec.m_94155_(), variationSec), 0, 60);
        effectTicks  = clamp(parseIntSafe(txtEffectTicks.m_94155_(), effectTicks), 0, 12000);

        CompoundTag tag = new CompoundTag();
        tag.m_128405_("defaultMin", defaultMin);
        tag.m_128405_("fullMoonMin", fullMoonMin);
        tag.m_128405_("variationSec", variationSec);
        tag.m_128405_("effectTicks", effectTicks);
        tag.m_128379_("increaseWithDays", increaseWithDays);
        tag.m_128379_("applyParalysis", applyParalysis);
        tag.m_128379_("allowEvent", allowEvent);
        tag.m_128379_("playSounds", playSounds);

        // The chat confirmation below is shown right after sending, before any reply from the
        // server.
        HFNetwork.CHANNEL.sendToServer(new ApplyServerConfigC2S(tag));
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null)
            this.f_96541_.f_91074_.m_5661_(Component.m_237113_("Server settings sent!"), false);
    }

    // ===== Client tab
    private void ensureClientLoaded() {
        // Runs once; later calls from the click and scroll handlers return here.
        if (clientLoaded) return;

        textureEntries.clear();
        List<ResourceLocation> allAvailableTextures = JumpscareTextures.getVariants();

        // 1. Leer contenido existente de la config.
        UnmodifiableConfig savedConfig = JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.get();
        Map<String, Boolean> configMap = new LinkedHashMap<>();
        AtomicBoolean needsSave = new AtomicBoolean(false);

        // 2. Poblar el mapa con los datos de la config existente (conservando claves antiguas).
        // Detecta tablas {png=bool, ...} y conserva solo el valor de "png".
        savedConfig.valueMap().forEach((key, value) -> {
            if (value instanceof UnmodifiableConfig) {
                // Tabla anidada: {png=true, ...}
                // Extraer solo el valor de "png" bajo la key con sufijo ".png".
                UnmodifiableConfig subConfig = (UnmodifiableConfig) value;
                Object pngValue = subConfig.get("png");
                if (pngValue instanceof Boolean) {
                    configMap.put(key + ".png", (Boolean) pngValue);
                    needsSave.set(true); // Marcar para reescribir la config en formato plano
                }
            } else if (value instanceof Boolean) {
                configMap.put(key, (Boolean) value);
            }
        });

        // 3. Asegurar que todas las texturas disponibles estén en la configuración.
        for (ResourceLocation rl : allAvailableTextures) {
            String rlString = rl.toString();
            if (!configMap.containsKey(rlString)) {
                // Es una textura nueva que no estaba en la config. Usar 'true' como valor por defecto.
                configMap.put(rlString, true);
                needsSave.set(true);
            }
        }

        // 4. Si hubo algún cambio (nueva textura o tabla anidada), construir y guardar el nuevo InMemoryConfig.
        if (needsSave.get()) {
            saveClientConfigFromMap(configMap);
        }

        // 5. Crear las entradas para la UI a partir del mapa final y garantizado.
        for (ResourceLocation rl : allAvailableTextures) {
            boolean isEnabled = configMap.getOrDefault(rl.toString(), true);
            textureEntries.add(new TextureEntry(rl, isEnabled));
        }

        // 6. Ordenar y marcar como cargado.
        textureEntries.sort(Comparator.comparing(a -> a.displayKey.toLowerCase(Locale.ROOT)));
        clientLoaded = true;
    }

    private void saveClientConfigFromMap(Map<String, Boolean> mapToSave) {
        Config cfg = Config.inMemory();
        mapToSave.forEach((key, enabled) -> {
            // A single-element path stores the whole key as one entry, so its dots do not create
            // nested tables again.
            cfg.set(List.of(key), enabled);
        });

        // Guardar en el spec de ForgeConfigSpec
        JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.set(cfg);
        // The spec value is replaced before the file is saved, and
        // JumpscareTexturePicker.invalidate() is called after the save.
        JumpscareConfig.ClientConfig.CLIENT_SPEC.save();
        JumpscareTexturePicker.invalidate();
    }

    /**
     * Writes only the current rows, so any config key without a row is dropped from the saved
     * value.
     */
    private void saveClientConfig() {
        // Convertir la lista de UI en un mapa y llamar a la función de guardado centralizada.
        Map<String, Boolean> mapToSave = new LinkedHashMap<>();
        for (TextureEntry e : textureEntries) {
            mapToSave.put(e.rl.toString(), e.enabled);
        }
        saveClientConfigFromMap(mapToSave);

        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null)
            this.f_96541_.f_91074_.m_5661_(Component.m_237113_("Client settings saved!"), false);
    }

    /**
     * Changes only memory; the file is written when Save is pressed. An out-of-range index is
     * ignored.
     */
    private void toggleClientAt(int indexInSortedList) {
        if (indexInSortedList >= 0 && indexInSortedList < textureEntries.size()) {
            TextureEntry entry = textureEntries.get(indexInSortedList);
            entry.enabled = !entry.enabled;


        }
    }
    /**
     * Example: with f_96544_ = 240, (240 - 60 - 40) / 28 = 5 rows. The result is never below 1.
     */
    private int itemsPerPage() {
        int availableH = this.f_96544_ - clientListY - 40; // margen inferior
        return Math.max(1, availableH / clientRowH);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the toggle column is hit-tested: x from clientListX + 180 to + 230. The mouse
        // button is not checked. Example: with clientScroll 3, a click at y = 100 lands in the row
        // starting at 88, so index 4 is toggled.
        if (activeTab == Tab.CLIENT) {
            ensureClientLoaded();
            int perPage = itemsPerPage();
            int start = clientScroll;
            int end = Math.min(start + perPage, textureEntries.size());

            int toggleX = clientListX + clientListW - 60;
            int toggleW = 50;

            for (int i = start; i < end; i++) {
                int rowY = clientListY + (i - start) * clientRowH;
                // check sobre el toggle
                if (mouseX >= toggleX && mouseX <= toggleX + toggleW && mouseY >= rowY && mouseY < rowY + clientRowH) {
                    toggleClientAt(i); // ya es índice absoluto en la lista ordenada
                    return true;
                }
            }
        }
        // Clicks that miss a toggle, and all clicks on the Server tab, go to the normal widget
        // handling.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double amount) {
        if (activeTab == Tab.CLIENT) {
            ensureClientLoaded();
            int perPage = itemsPerPage();
            int maxStart = Math.max(0, textureEntries.size() - perPage);
            // Moves one row per event, whatever the size of amount; a positive amount scrolls up.
            // Example: 10 entries at 5 per page gives maxStart 5, so the offset stays within 0–5.
            clientScroll = (int) Math.max(0.0, Math.min(maxStart, clientScroll - Math.signum(amount)));
            return true; // ← CONSUMIR el evento para que no llegue al fondo
        }
        return super.m_6050_(mouseX, mouseY, amount);
    }

    // ===== SERVER WIDGET VISIBILITY HELPER
    private void setServerWidgetsVisible(boolean visible) {
        // Checking only the first widget is enough because buildServerControls creates all of them
        // together.
        if (txtDefaultMin != null) {
            txtDefaultMin.m_94194_(visible);
            txtFullMoonMin.m_94194_(visible);
            txtVariationSec.m_94194_(visible);
            txtEffectTicks.m_94194_(visible);

            btnToggleIncrease.f_93624_ = visible;
            btnToggleParalysis.f_93624_ = visible;
            btnToggleEvent.f_93624_ = visible;
            btnToggleSounds.f_93624_ = visible;
            btnSaveServer.f_93624_ = visible;
        }
    }

    // ===== RENDER
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        // Text is drawn after super, so headings and labels appear on top of the widgets.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTicks);

        drawCenteredText(g, "Face of Horror Config", this.f_96543_/2, 16, 0xFFFFFF);
        drawCenteredText(g, activeTab == Tab.SERVER ? "Server" : "Client", this.f_96543_/2, 40, 0xAAAAAA);

        if (activeTab == Tab.SERVER) {
            int x = this.f_96543_/2 - 120;
            int y = 60;

            drawText(g, "Default minutes:", x, y+6, 0xCCCCCC); y+=24;
            drawText(g, "Full-moon minutes:", x, y+6, 0xCCCCCC); y+=24;
            drawText(g, "Variation (sec):", x, y+6, 0xCCCCCC); y+=24;
            drawText(g, "Increase per day:", x, y+6, 0xCCCCCC); y+=24;
            drawText(g, "Paralysis ticks:", x, y+6, 0xCCCCCC); y+=24;
            drawText(g, "Apply paralysis:", x, y+6, 0xCCCCCC); y+=28;

            // Labels para allowEvent y playSounds
            drawText(g, "Harvest Moon Event:", x, y+6, 0xCCCCCC); y+=28;
            drawText(g, "Play Sounds:", x, y+6, 0xCCCCCC); y+=28;

            // Mostrar advertencia si no puede editar
            if (!canEditServer) {
                // With the row steps above, the warning lands at y = 60 + 5×24 + 3×28 + 4 = 268.
                drawText(g, "You don't have permission to modify this config", x, y + 4, 0xFF5555);
            }
        } else {
            drawText(g, "Textures: " + textureEntries.size(), clientListX, clientListY - 14, 0xAAAAAA);

            int perPage = itemsPerPage();
            int start = clientScroll;
            int end = Math.min(start + perPage, textureEntries.size());

            // The toggle sits at clientListX + 180 and is 50 wide, matching the click hit test in
            // m_6375_; moving one without the other breaks toggling.
            int toggleX = clientListX + clientListW - 60;
            int labelX = clientListX + clientThumb + 8;

            for (int i = start; i < end; i++) {
                int rowY = clientListY + (i - start) * clientRowH;

                // Translucent row background, extended 2 pixels beyond the row on each side.
                g.m_280509_(clientListX - 2, rowY - 2, clientListX + clientListW + 2, rowY + clientRowH - 2, 0x55000000);

                TextureEntry e = textureEntries.get(i);
                g.m_280163_(e.rl, clientListX, rowY, 0.0F, 0.0F, clientThumb, clientThumb, clientThumb, clientThumb);
                drawText(g, e.displayKey, labelX, rowY + (clientRowH / 2 - 4), 0xFFFFFF);

                boolean on = e.enabled;
                int bg = on ? 0xFF2E7D32 : 0xFFB71C1C;
                g.m_280509_(toggleX, rowY + 4, toggleX + 50, rowY + clientRowH - 4, bg);
                String label = on ? "ON" : "OFF";
                int tw = this.f_96547_.m_92895_(label);
                // The ON/OFF text is centred in the 50-wide pill: toggleX + 25 minus half the text
                // width.
                g.m_280056_(this.f_96547_, label, toggleX + 25 - (tw / 2), rowY + 8, -1, false);
            }
        }

    }

    @Override
    public void m_86600_() {
        super.m_86600_();

        // Detectar cambio de snapshot por versión
        int v = ClientConfigState.snapshotVersion;
        // Any difference counts as new, not only a larger version. force is false so a box where
        // m_93696_ is true keeps the user's text.
        if (v != seenSnapshotVersion) {
            refreshServerSnapshot();
            applyServerSnapshotToFields(false);
            seenSnapshotVersion = v;
        }
        // Runs on every call, so visibility and editability follow canEditServer as soon as a new
        // snapshot changes it.
        updateEnabledState();
    }

    private void updateEnabledState() {
        boolean serverTabActive = activeTab == Tab.SERVER;

        // Controlar visibilidad
        setServerWidgetsVisible(serverTabActive);

        // Controlar enabled solo si está visible
        if (txtDefaultMin != null) {
            // Server widgets are visible only on the Server tab, and editable only when that tab
            // is active and canEditServer is true.
            boolean serverEnabled = serverTabActive && canEditServer;
            txtDefaultMin.m_94186_(serverEnabled);
            txtFullMoonMin.m_94186_(serverEnabled);
            txtVariationSec.m_94186_(serverEnabled);
            txtEffectTicks.m_94186_(serverEnabled);

            btnToggleIncrease.f_93623_ = serverEnabled;
            btnToggleParalysis.f_93623_ = serverEnabled;
            btnToggleEvent.f_93623_ = serverEnabled;
            btnToggleSounds.f_93623_ = serverEnabled;

            btnSaveServer.f_93623_ = serverEnabled;
        }

        // Control de botón "Save" en cliente
        if (btnSaveClient != null) {
            // The client list is drawn, not built from widgets, so the Save button is the only
            // Client-tab widget to hide.
            boolean clientTabActive = activeTab == Tab.CLIENT;
            btnSaveClient.f_93624_ = clientTabActive;
            btnSaveClient.f_93623_ = clientTabActive;
        }
    }

    // ===== Helpers
    private static int parseIntSafe(String s, int def) {
        // Because the text filter allows only up to 6 digits, the fallback mostly handles the
        // empty string.
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return def; }
    }
    /**
     * Example: clamp(75, 1, 60) gives 60; clamp(0, 1, 20) gives 1.
     */
    private static int clamp(int v, int min, int max) { return Math.max(min, Math.min(max, v)); }
    private static Component boolText(boolean b) { return Component.m_237113_(b ? "ON" : "OFF"); }

    private void drawText(GuiGraphics g, String s, int x, int y, int color) {
        g.m_280056_(this.f_96547_, s, x, y, color, false);
    }
    private void drawCenteredText(GuiGraphics g, String s, int cx, int y, int color) {
        int w = this.f_96547_.m_92895_(s);
        g.m_280056_(this.f_96547_, s, cx - w/2, y, color, false);
    }

    /**
     * Examples: "horrid_faces:external/a.png" gives "a.png"; "x:textures/jumpscare/set/b.png"
     * gives "set/b.png"; any other key gives the part after its last slash, or the whole string if
     * it has no slash.
     */
    private static String shortenKey(String keyString) {
        // Obtiene la parte del nombre de archivo de la key
        int lastSlash = keyString.lastIndexOf('/');
        String filename = (lastSlash >= 0) ? keyString.substring(lastSlash + 1) : keyString;

        // Si es una textura externa del mod, el nombre es suficiente
        if (keyString.contains("horrid_faces:external/")) {
            return filename;
        }

        // Si no, intentar limpiar la parte de "jumpscare/"
        int jsIndex = keyString.indexOf("jumpscare/");
        if (jsIndex >= 0) {
            // Devuelve todo lo que viene después de "jumpscare/" para más contexto
            return keyString.substring(jsIndex + "jumpscare/".length());
        }

        // Si no hay contexto, solo se devuelve el nombre del archivo.
        return filename;
    }
}
