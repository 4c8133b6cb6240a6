/*
 * A client-only settings screen with two tabs. The server tab edits interval, variation,
 * paralysis, event and sound values mirrored from ClientConfigState and sends them to the server
 * as one NBT payload. The client tab lists jumpscare texture variants with ON/OFF toggles that are
 * saved into the client config. init builds the widgets for both tabs, and updateEnabledState
 * hides or disables the set belonging to the inactive tab, so switching tabs never rebuilds
 * widgets. Each tick compares ClientConfigState.snapshotVersion with the last version seen and
 * pulls newer server values in. The texture list is drawn and hit-tested by hand in render and
 * mouseClicked, which share the same row geometry and scroll index.
 */
package Nihil.Mods.face_of_horror.Config.screen;

import Nihil.Mods.face_of_horror.Client.ClientConfigState;
import Nihil.Mods.face_of_horror.Client.JumpscareTexturePicker;
import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Network.msg.ApplyServerConfigC2S;
import Nihil.Mods.face_of_horror.Network.msg.RequestServerConfigC2S;
import Nihil.Mods.face_of_horror.Utils.JumpscareTextures;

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
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Holds both tabs' state. The server-side values live in plain int and boolean fields that the
 * widgets read and write, and they reach the server only when its Save button is pressed.
 */
@OnlyIn(Dist.CLIENT)
public class HFConfigScreen extends Screen {

    public enum Tab { CLIENT, SERVER }
    private Tab activeTab = Tab.CLIENT;

    // Header / tabs
    private Button btnClose, btnTabClient, btnTabServer;

    // Logic
    private boolean isSingleplayer;
    private boolean hasPerms;
    /**
     * Singleplayer or permission level 2 enables the Server tab button. Whether the fields inside
     * it can be edited is decided separately by canEditServer.
     */
    private boolean canAccessServerTab;

    // --- Server tab widgets ---
    private EditBox txtDefaultMin, txtFullMoonMin, txtVariationSec, txtEffectTicks;
    private Button btnToggleIncrease, btnToggleParalysis, btnToggleEvent, btnToggleSounds;
    private Button btnSaveServer;

    // Valores de configuración en tiempo real
    private int defaultMin, fullMoonMin, variationSec, effectTicks;
    private boolean increaseWithDays, applyParalysis, allowEvent, playSounds, canEditServer;
    /**
     * Starts at -1 so that any snapshot version differs until init records the current one.
     */
    private int seenSnapshotVersion = -1;

    // --- Client tab: Lista de texturas ---
    private static class TextureEntry {
        /**
         * One row of the client list. enabled is toggled in place by clicks and written out only
         * by saveClientConfig.
         */
        final ResourceLocation rl;
        boolean enabled;
        final String displayKey;
        TextureEntry(ResourceLocation rl, boolean enabled) {
            this.rl = rl;
            this.enabled = enabled;
            // Computed once, because the row label and the sort order both use it.
            this.displayKey = shortenKey(rl.toString());
        }
    }
    /**
     * Keeps entries and unsaved toggles when init runs again, for example on a window resize,
     * since ensureClientLoaded returns early once this is set.
     */
    private boolean clientLoaded = false;
    private final List<TextureEntry> textureEntries = new ArrayList<>();

    // Lista compacta + scroll
    private int clientListX, clientListY, clientListW;
    /**
     * Row height is shared by itemsPerPage, click hit-testing and render, so changing it moves all
     * three together.
     */
    private int clientRowH = 28;
    private Button btnSaveClient;
    private int clientThumb = 24;
    /**
     * Index of the first visible entry. mouseScrolled keeps it between 0 and size minus
     * itemsPerPage.
     */
    private int clientScroll = 0; // índice superior visible

    public HFConfigScreen() {
        super(Component.literal("Face of Horror Config"));
    }

    /** Permite definir qué pestaña mostrar al abrir la pantalla. */
    public void setInitialTab(Tab tab) { this.activeTab = tab; }

    /** Permite establecer si la config del servidor es editable. */
    public void setServerEditability(boolean canEdit) { this.canEditServer = canEdit; }

    @Override
    protected void init() {
        super.init();
        Minecraft mc = Minecraft.getInstance();
        isSingleplayer = mc.hasSingleplayerServer();
        hasPerms = (mc.player != null && mc.player.hasPermissions(2));
        // Either condition grants the tab. A dedicated-server player below level 2 sees the button
        // greyed out with the tooltip below.
        canAccessServerTab = isSingleplayer || hasPerms;

        // --- Header
        btnClose = Button.builder(Component.literal("Done"), b -> this.onClose())
                .pos(this.width - 90, 10).size(80, 20).build();
        addRenderableWidget(btnClose);

        btnTabClient = Button.builder(Component.literal("Client"), b -> switchTab(Tab.CLIENT))
                .pos(10, 10).size(80, 20).build();
        btnTabServer = Button.builder(Component.literal("Server"), b -> switchTab(Tab.SERVER))
                .pos(95, 10).size(80, 20).build();
        addRenderableWidget(btnTabClient);
        addRenderableWidget(btnTabServer);

        // Lógica de permisos para pestaña Servidor
        btnTabServer.active = canAccessServerTab;
        if (!canAccessServerTab) {
            btnTabServer.setTooltip(Tooltip.create(
                    Component.literal("Requires OP permissions or Singleplayer")
            ));
        }

        // UI pestaña Servidor
        buildServerControls();
        // The order matters here. The boxes were filled from the fields while these were still
        // zero, then the snapshot is copied in, and then a forced apply overwrites every box. This
        // also replaces any value given to setServerEditability with ClientConfigState.canEdit.
        refreshServerSnapshot();
        applyServerSnapshotToFields(true);
        // Recording the version means tick reapplies nothing until a newer snapshot arrives.
        seenSnapshotVersion = ClientConfigState.snapshotVersion;

        // UI pestaña Cliente (lista)
        clientListX = this.width / 2 - 120;
        clientListY = 60;
        clientListW = 240;

        btnSaveClient = Button.builder(Component.literal("Save"), b -> saveClientConfig())
                .pos(clientListX + clientListW - 50, clientListY - 24)
                .size(50, 20).build();
        addRenderableWidget(btnSaveClient);

        // Loads at most once per screen instance. updateEnabledState then hides whichever tab's
        // widgets are inactive.
        ensureClientLoaded();
        updateEnabledState();
    }

    // --- Cambio de pestaña (pide la config del servidor al abrir la pestaña Servidor) ---
    private void switchTab(Tab t) {
        if (activeTab != t) {
            activeTab = t;
            if (t == Tab.SERVER) {
                // A request goes out only when the tab actually changes to Server. The reply is
                // noticed in tick through snapshotVersion, not here.
                PacketDistributor.sendToServer(new RequestServerConfigC2S());
            }
            updateEnabledState();
        }
    }

    // =================== SERVER TAB ===================
    private void buildServerControls() {
        // The x, start y and per-row steps (24, then 28) must match the labels drawn in render, or
        // labels and fields drift apart.
        int x = this.width / 2 - 120;
        int y = 60;
        int fieldX = x + 160;
        int wField = 70, h = 20;

        txtDefaultMin = new EditBox(this.font, fieldX, y, wField, h, Component.literal("default minutes"));
        // The ranges are 1–60 minutes, 1–20 full-moon minutes, 0–60 seconds and 0–12000 ticks.
        // saveServerConfig clamps again with the same bounds.
        configureIntField(txtDefaultMin, 1, 60, () -> defaultMin, v -> defaultMin = v);
        addRenderableWidget(txtDefaultMin);
        y += 24;

        txtFullMoonMin = new EditBox(this.font, fieldX, y, wField, h, Component.literal("full-moon minutes"));
        configureIntField(txtFullMoonMin, 1, 20, () -> fullMoonMin, v -> fullMoonMin = v);
        addRenderableWidget(txtFullMoonMin);
        y += 24;

        txtVariationSec = new EditBox(this.font, fieldX, y, wField, h, Component.literal("variation (sec)"));
        configureIntField(txtVariationSec, 0, 60, () -> variationSec, v -> variationSec = v);
        addRenderableWidget(txtVariationSec);
        y += 24;

        // Toggles flip the local field and relabel the button. Nothing is sent until Save.
        btnToggleIncrease = Button.builder(boolText(increaseWithDays), b -> {
            increaseWithDays = !increaseWithDays; b.setMessage(boolText(increaseWithDays));
        }).pos(fieldX, y).size(wField, h).build();
        addRenderableWidget(btnToggleIncrease);
        y += 24;

        txtEffectTicks = new EditBox(this.font, fieldX, y, wField, h, Component.literal("paralysis ticks"));
        configureIntField(txtEffectTicks, 0, 12000, () -> effectTicks, v -> effectTicks = v);
        addRenderableWidget(txtEffectTicks);
        y += 24;

        btnToggleParalysis = Button.builder(boolText(applyParalysis), b -> {
            applyParalysis = !applyParalysis; b.setMessage(boolText(applyParalysis));
        }).pos(fieldX, y).size(wField, h).build();
        addRenderableWidget(btnToggleParalysis);
        y += 28;

        btnToggleEvent = Button.builder(boolText(allowEvent), b -> {
            allowEvent = !allowEvent; b.setMessage(boolText(allowEvent));
        }).pos(fieldX, y).size(wField, h).build();
        addRenderableWidget(btnToggleEvent);
        y += 28;

        btnToggleSounds = Button.builder(boolText(playSounds), b -> {
            playSounds = !playSounds; b.setMessage(boolText(playSounds));
        }).pos(fieldX, y).size(wField, h).build();
        addRenderableWidget(btnToggleSounds);
        y += 28;

        // Fixed at y 236 near the right edge, independent of the running y used for the rows.
        btnSaveServer = Button.builder(Component.literal("Save"), b -> saveServerConfig())
                .pos(this.width - 90, 236).size(wField, h).build();
        addRenderableWidget(btnSaveServer);
    }

    private void configureIntField(EditBox box, int min, int max, IntSupplier getter, IntConsumer setter) {
        // Six digits, with only digits accepted by the filter, so values stay non-negative and
        // well inside int range.
        box.setMaxLength(6);
        box.setFilter(s -> s.matches("\\d*"));
        // At build time the getter returns the field's default zero. The forced apply in init
        // replaces this text.
        box.setValue(Integer.toString(getter.getAsInt()));
        box.setResponder(s -> {
            // Empty text fails parsing and keeps the current value. Text like 99 in the default
            // box stores 60 while the box still shows 99.
            int v = parseIntSafe(s, getter.getAsInt());
            v = clamp(v, min, max);
            setter.accept(v);
        });
    }

    private void refreshServerSnapshot() {
        defaultMin = ClientConfigState.defaultIntervalMin;
        fullMoonMin = ClientConfigState.fullMoonIntervalMin;
        variationSec = ClientConfigState.variationSeconds;
        increaseWithDays = ClientConfigState.increaseWithDays;
        effectTicks = ClientConfigState.effectTimeTicks;
        applyParalysis = ClientConfigState.applyParalysis;
        allowEvent = ClientConfigState.allowEvent;
        playSounds = ClientConfigState.playSounds;
        canEditServer = ClientConfigState.canEdit;
    }

    /**
     * When force is false, a focused box keeps what the user is typing instead of being
     * overwritten by an incoming snapshot.
     */
    private void applyServerSnapshotToFields(boolean force) {
        if (txtDefaultMin != null && (force || !txtDefaultMin.isFocused()))
            txtDefaultMin.setValue(Integer.toString(defaultMin));
        if (txtFullMoonMin != null && (force || !txtFullMoonMin.isFocused()))
            txtFullMoonMin.setValue(Integer.toString(fullMoonMin));
        if (txtVariationSec != null && (force || !txtVariationSec.isFocused()))
            txtVariationSec.setValue(Integer.toString(variationSec));
        if (txtEffectTicks != null && (force || !txtEffectTicks.isFocused()))
            txtEffectTicks.setValue(Integer.toString(effectTicks));

        // Toggle labels are always refreshed, since they have no typing state to protect.
        if (btnToggleIncrease != null) btnToggleIncrease.setMessage(boolText(increaseWithDays));
        if (btnToggleParalysis != null) btnToggleParalysis.setMessage(boolText(applyParalysis));
        if (btnToggleEvent != null) btnToggleEvent.setMessage(boolText(allowEvent));
        if (btnToggleSounds != null) btnToggleSounds.setMessage(boolText(playSounds));
    }

    private void saveServerConfig() {
        // Leer valores de los campos antes de enviar
        defaultMin = clamp(parseIntSafe(txtDefaultMin.getValue(), defaultMin), 1, 60);
        fullMoonMin = clamp(parseIntSafe(txtFullMoonMin.getValue(), fullMoonMin), 1, 20);
        variationSec = clamp(parseIntSafe(txtVariationSec.getValue(), variationSec), 0, 60);
        effectTicks = clamp(parseIntSafe(txtEffectTicks.getValue(), effectTicks), 0, 12000);

        // Booleans come straight from the toggle fields. The ints are the clamped values just
        // computed.
        var payload = new CompoundTag();
        payload.putInt("defaultMin", defaultMin);
        payload.putInt("fullMoonMin", fullMoonMin);
        payload.putInt("variationSec", variationSec);
        payload.putInt("effectTicks", effectTicks);
        payload.putBoolean("increaseWithDays", increaseWithDays);
        payload.putBoolean("applyParalysis", applyParalysis);
        payload.putBoolean("allowEvent", allowEvent);
        payload.putBoolean("playSounds", playSounds);
        PacketDistributor.sendToServer(new ApplyServerConfigC2S(payload));

        // Feedback visual
        if (minecraft != null && minecraft.player != null) {
            minecraft.player.displayClientMessage(Component.literal("Server settings sent!"), false);
        }
    }

    // =================== CLIENT TAB (LISTA DE TEXTURAS) ===================
    /** Carga texturas disponibles y estados actuales de la config del cliente, completando el mapa si faltan claves. */
    private void ensureClientLoaded() {
        if (clientLoaded) return;
        textureEntries.clear();
        List<ResourceLocation> all = JumpscareTextures.getVariants();

        // Two stored shapes are accepted. A flat boolean is kept under its key. A sub-config
        // holding a boolean "png" is folded back into the single key k + ".png" and marks the map
        // for rewriting. Values of any other type are dropped.
        UnmodifiableConfig cfg = JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.get();
        Map<String, Boolean> mapa = new LinkedHashMap<>();
        AtomicBoolean patched = new AtomicBoolean(false);

        cfg.valueMap().forEach((k, v) -> {
            if (v instanceof UnmodifiableConfig sub) {
                Object png = sub.get("png");
                if (png instanceof Boolean b) { mapa.put(k + ".png", b); patched.set(true); }
            } else if (v instanceof Boolean b) {
                mapa.put(k, b);
            }
        });
        // Every variant missing from the config defaults to enabled, which also forces a rewrite.
        // For example, a new texture appears as ON.
        for (ResourceLocation rl : all) {
            String key = rl.toString();
            if (!mapa.containsKey(key)) { mapa.put(key, true); patched.set(true); }
        }
        // Writes back only when something was folded or added, so an already-consistent config is
        // left untouched.
        if (patched.get()) saveClientConfigFromMap(mapa);

        // Rows exist only for current variants. Keys for textures no longer present stay in the
        // map, but they are lost the next time saveClientConfig runs.
        for (ResourceLocation rl : all) {
            boolean enabled = mapa.getOrDefault(rl.toString(), true);
            textureEntries.add(new TextureEntry(rl, enabled));
        }
        // Case-insensitive order by short name. Click indices refer to this sorted order, not to
        // getVariants order.
        textureEntries.sort(Comparator.comparing(e -> e.displayKey.toLowerCase(Locale.ROOT)));
        clientLoaded = true;
    }

    /** Guarda un mapa de texturas y su estado en la config del cliente. */
    private void saveClientConfigFromMap(Map<String, Boolean> mapa) {
        // Each key is set as a one-element path, so the dots in names like ".png" are not split
        // into nested levels.
        Config cfg = Config.inMemory();
        mapa.forEach((key, val) -> cfg.set(List.of(key), val));
        JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.set(cfg);
        JumpscareConfig.ClientConfig.CLIENT_SPEC.save();
        // Clears the picker's cached state so later picks reflect the saved toggles.
        JumpscareTexturePicker.invalidate();
    }

    /** Guarda los cambios de las texturas mostradas en la lista. */
    private void saveClientConfig() {
        Map<String, Boolean> mapa = new LinkedHashMap<>();
        // Builds the map only from listed entries, in their sorted order.
        for (TextureEntry e : textureEntries) mapa.put(e.rl.toString(), e.enabled);
        saveClientConfigFromMap(mapa);

        // Feedback visual
        if (minecraft != null && minecraft.player != null) {
            minecraft.player.displayClientMessage(Component.literal("Client settings saved!"), false);
        }
    }

    /** Alterna el estado de la textura seleccionada en la lista. */
    private void toggleClientAt(int indexInSortedList) {
        // Out-of-range indices are ignored rather than thrown.
        if (indexInSortedList < 0 || indexInSortedList >= textureEntries.size()) return;
        TextureEntry entry = textureEntries.get(indexInSortedList);
        entry.enabled = !entry.enabled;
    }

    /** Controla el número de items por página en la lista. */
    private int itemsPerPage() {
        // The list area runs from clientListY to 40 px above the bottom. With a height of 240,
        // (200 - 60) / 28 gives 5 rows, and max(1, …) keeps at least one row on tiny screens.
        int top = clientListY;
        int bottom = this.height - 40;
        return Math.max(1, (bottom - top) / clientRowH);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Row toggles are tested before super, and a hit returns true so no widget under the point
        // also reacts.
        if (activeTab == Tab.CLIENT) {
            ensureClientLoaded();
            int items = itemsPerPage();
            int start = clientScroll;
            int end = Math.min(start + items, textureEntries.size());
            // Toggle: clic en botón ON/OFF de cada fila
            int toggleX = clientListX + clientListW - 60;
            int toggleW = 50;
            for (int i = start; i < end; i++) {
                int rowY = clientListY + (i - start) * clientRowH;
                // The x range is inclusive. The y range is half-open so a click on a row boundary
                // belongs to exactly one row.
                if (mouseX >= toggleX && mouseX <= toggleX + toggleW
                        && mouseY >= rowY && mouseY < rowY + clientRowH) {
                    toggleClientAt(i);
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (activeTab == Tab.CLIENT) {
            ensureClientLoaded();
            // Avanzar de uno en uno con la rueda
            int perPage = itemsPerPage();
            // With 12 entries and 5 per page, maxStart is 7, the index at which the last entry
            // sits on the bottom row.
            int maxStart = Math.max(0, textureEntries.size() - perPage);
            // One entry per wheel notch regardless of magnitude. Scrolling up gives positive
            // scrollY, which lowers the index, and the result is clamped to 0..maxStart.
            clientScroll = (int)Math.max(0, Math.min(maxStart, clientScroll - Math.signum(scrollY)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    // =================== Visibilidad por pestaña ===================
    private void setServerWidgetsVisible(boolean vis) {
        // A single null check covers all server widgets, because buildServerControls creates them
        // together.
        if (txtDefaultMin != null) {
            txtDefaultMin.setVisible(vis);
            txtFullMoonMin.setVisible(vis);
            txtVariationSec.setVisible(vis);
            txtEffectTicks.setVisible(vis);
            btnToggleIncrease.visible = vis;
            btnToggleParalysis.visible = vis;
            btnToggleEvent.visible = vis;
            btnToggleSounds.visible = vis;
            btnSaveServer.visible = vis;
        }
    }

    // =================== RENDER PRINCIPAL ===================
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        // Widgets are drawn through super first, then the header and labels are painted on top.
        this.renderBackground(g, mouseX, mouseY, partialTicks);
        super.render(g, mouseX, mouseY, partialTicks);

        // Header
        drawCenteredText(g, "Face of Horror Config", this.width / 2, 16, 0xFFFFFF);

        // Título pestaña
        String tabTitle = (activeTab == Tab.SERVER) ? "Server" : "Client";
        drawCenteredText(g, tabTitle, this.width / 2, 40, 0xAAAAAA);

        if (activeTab == Tab.SERVER) {
            int x = this.width / 2 - 120;
            int y = 60;
            drawText(g, "Default minutes:", x, y + 6, 0xCCCCCC);
            y += 24;
            drawText(g, "Full-moon minutes:", x, y + 6, 0xCCCCCC);
            y += 24;
            drawText(g, "Variation (sec):", x, y + 6, 0xCCCCCC);
            y += 24;
            drawText(g, "Increase per day:", x, y + 6, 0xCCCCCC);
            y += 24;
            drawText(g, "Paralysis ticks:", x, y + 6, 0xCCCCCC);
            y += 24;
            drawText(g, "Apply paralysis:", x, y + 6, 0xCCCCCC);
            y += 28;
            drawText(g, "Harvest Moon Event:", x, y + 6, 0xCCCCCC);
            y += 28;
            drawText(g, "Play Sounds:", x, y + 6, 0xCCCCCC);
            // The warning goes one 28-pixel step below the last label.
            if (!canEditServer) {
                y += 28;
                drawText(g, "You don't have permission to modify this config", x, y + 4, 0xFF5555);
            }
        } else {
            // Contador compacto
            int total = textureEntries.size();
            drawText(g, "Textures: " + total, clientListX, clientListY - 14, 0xAAAAAA);

            int items = itemsPerPage();
            int start = clientScroll;
            int end = Math.min(start + items, textureEntries.size());
            int toggleX = clientListX + clientListW - 60;
            int toggleW = 50;
            int labelX = clientListX + clientThumb + 8;

            int rowY;
            for (int i = start; i < end; i++) {
                rowY = clientListY + (i - start) * clientRowH;
                // fondo fila
                g.fill(clientListX - 2, rowY - 2, clientListX + clientListW + 2, rowY + clientRowH - 2, 0x55000000);
                // miniatura
                TextureEntry e = textureEntries.get(i);
                // Draws the whole texture scaled into a 24×24 square, since the region and texture
                // sizes passed are all clientThumb.
                g.blit(e.rl, clientListX, rowY, 0, 0, clientThumb, clientThumb, clientThumb, clientThumb);
                // nombre corto
                drawText(g, e.displayKey, labelX, rowY + (clientRowH / 2 - 4), 0xFFFFFF);
                // toggle compacto
                boolean on = e.enabled;
                // Opaque ARGB green or red, matching the ON/OFF state.
                int bg = on ? 0xFF2E7D32 : 0xFFB71C1C;
                g.fill(toggleX, rowY + 4, toggleX + toggleW, rowY + clientRowH - 4, bg);
                String label = on ? "ON" : "OFF";
                int tw = this.font.width(label);
                // The label is centered horizontally using its measured width.
                g.drawString(this.font, label, toggleX + toggleW / 2 - tw / 2, rowY + 8, 0xFFFFFFFF, false);
            }
        }
    }

    // Sincronización de snapshots en ticks
    @Override
    public void tick() {
        super.tick();
        // Polls a counter instead of receiving a callback, so a server reply shows up within one
        // tick.
        int v = ClientConfigState.snapshotVersion;
        if (v != seenSnapshotVersion) {
            refreshServerSnapshot();
            // A non-forced apply leaves the box being typed in alone.
            applyServerSnapshotToFields(false);
            seenSnapshotVersion = v;
        }
        // Runs every tick, so a canEdit change from a new snapshot takes effect immediately.
        updateEnabledState();
    }

    // Habilitar/deshabilitar widgets según tab
    private void updateEnabledState() {
        boolean serverActive = (activeTab == Tab.SERVER);
        setServerWidgetsVisible(serverActive);

        if (txtDefaultMin != null) {
            // Server widgets are editable only while their tab is shown and the snapshot allows
            // editing.
            boolean editable = serverActive && canEditServer;
            txtDefaultMin.setEditable(editable);
            txtFullMoonMin.setEditable(editable);
            txtVariationSec.setEditable(editable);
            txtEffectTicks.setEditable(editable);
            btnToggleIncrease.active = editable;
            btnToggleParalysis.active = editable;
            btnToggleEvent.active = editable;
            btnToggleSounds.active = editable;
            btnSaveServer.active = editable;
        }

        if (btnSaveClient != null) {
            boolean clientActive = (activeTab == Tab.CLIENT);
            btnSaveClient.visible = clientActive;
            btnSaveClient.active = clientActive;
        }
    }

    // Utils
    private static int parseIntSafe(String s, int fallback) {
        // Empty or unparsable text returns the fallback instead of throwing.
        try { return Integer.parseInt(s); } catch (NumberFormatException ignored) { return fallback; }
    }
    /**
     * Clamps v into min..max; for example clamp(99, 1, 60) gives 60.
     */
    private static int clamp(int v, int min, int max) { return Math.max(min, Math.min(max, v)); }
    private static Component boolText(boolean v) { return Component.literal(v ? "ON" : "OFF"); }

    private void drawText(GuiGraphics g, String s, int x, int y, int color) {
        g.drawString(this.font, s, x, y, color, false);
    }
    private void drawCenteredText(GuiGraphics g, String s, int centerX, int y, int color) {
        int sw = this.font.width(s); g.drawString(this.font, s, centerX - sw / 2, y, color, false);
    }

    /**
     * "face_of_horror:external/x.png" becomes "x.png". A path containing "jumpscare/" keeps
     * everything after it, so ".../jumpscare/a/b.png" becomes "a/b.png". Otherwise the last
     * segment is used, and a string with no '/' is returned whole.
     */
    private static String shortenKey(String full) {
        int i = full.lastIndexOf('/') + 1;
        String base = i > 0 ? full.substring(i) : full;
        if (full.contains("face_of_horror:external/")) return base;
        int idx = full.indexOf("jumpscare/");
        return idx >= 0 ? full.substring(idx + "jumpscare/".length()) : base;
    }
}
